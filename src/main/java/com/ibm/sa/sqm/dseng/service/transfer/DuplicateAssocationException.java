/*
 * Checked exception that carries only a message, passed straight to Exception.
 */
package com.ibm.sa.sqm.dseng.service.transfer;

public class DuplicateAssocationException extends Exception
{

    private static final long serialVersionUID = 1L;

    public DuplicateAssocationException(String msg)                
    {
        super(msg);
    }
}
