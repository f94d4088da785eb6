/*
 * Copies the five fields of a ForSecond and adds request headers in the map shape that
 * GetEasyServer.getFinal takes.
 */
package it.company.api.hard;

import java.util.Map;

public class ForFinal extends ForSecond {

    public Map<String,String> headerMap;

    public ForFinal(ForSecond forSecond,Map<String,String>headerMap) {
        super(forSecond.afKey, forSecond.domain, forSecond.password, forSecond.message, forSecond.type);
        this.headerMap=headerMap;
    }

    public Map<String,String> getHeaderMap(){
        return  headerMap;
    }
}
