/*
 * Checked exception that PropertyListImpl.addProperty throws with the repeated property name as
 * its message.
 */
package com.ibm.sa.sqm.dseng.service.transfer;

public class DuplicatePropertyException extends Exception {

    private static final long serialVersionUID = 1L;

    public DuplicatePropertyException(String msg){
        super(msg);
    }
    
    public DuplicatePropertyException(){}

}
