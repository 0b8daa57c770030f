/*
 * Sits in a list under NO_RECORD_FOUND, the lowest code, and carries only a message string that is
 * null until it is set.
 */
package com.allevan.mx3ph.model;

public class NoRecordFound extends ListType{
    private String Message;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    @Override
    public int getType() {
        return NO_RECORD_FOUND;
    }
}
