/*
 * Checked exception that ParameterListImpl.addParameter throws with the repeated parameter name as
 * its message.
 */
package com.ibm.sa.sqm.dseng.service.transfer;

public class DuplicateParameterException extends Exception {

    private static final long serialVersionUID = 1L;

    public DuplicateParameterException(String msg){
        super(msg);
    }
    
    public DuplicateParameterException(){}

}
