package it.company.api.hard;

import java.util.Map;

public class ForFinal extends ForSecond {

    public Map<String,String> headerMap;

    public ForFinal(ForSecond fifthString,Map<String,String>headerMap) {
        super(fifthString.first, fifthString.second, fifthString.third, fifthString.fourth, fifthString.fifth);
        this.headerMap=headerMap;
    }

    public Map<String,String> getHeaderMap(){
        return  headerMap;
    }
}
