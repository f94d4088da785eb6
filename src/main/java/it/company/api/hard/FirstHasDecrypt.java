package it.company.api.hard;

/**
 * Left without a decoder on purpose: the hash handed to Api.ApiBuilder.addHashText hides this
 * library's own strings, and this project decodes none of them. The host sets
 * ProjectParams.hashConfig, hashPass and hashField itself.
 */
public class FirstHasDecrypt {

    public static void initCode(String hash) {
    }
}
