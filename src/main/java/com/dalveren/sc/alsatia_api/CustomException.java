/*
 * Defines an unchecked IllegalArgumentException subtype, constructed with or without a message.
 */
package com.dalveren.sc.alsatia_api;

public class CustomException extends IllegalArgumentException {
    public CustomException()  {}

    public CustomException(String s){
        super(s);
    }

}
