/*
 * Fixed set of three shared multiplicity values, ONE, MANY and UNDEFINED, built through a private
 * constructor so identity comparison works; factories map an ordinal or a string to them.
 */
package com.ibm.sa.sqm.dseng.service.transfer.metadata;

public class Multiplicity {
	
	private static final int ORDINAL_ONE = 0;
	private static final int ORDINAL_MANY = 1;
	private static final String STR_ONE = "one";
	private static final String STR_MANY = "many";
	public static final Multiplicity ONE = new Multiplicity(ORDINAL_ONE);
	public static final Multiplicity MANY = new Multiplicity(ORDINAL_MANY);
	public static final Multiplicity UNDEFINED = new Multiplicity(-1);
	
	private int ordinal;
	
	private Multiplicity(int ordinal){
		this.ordinal = ordinal;
	}
	
	public int getOrdinal(){
		return this.ordinal;
	}
	
	public static Multiplicity getMultiplicity(int ordinal){
		switch (ordinal){
		case ORDINAL_ONE:
			return ONE;
		case ORDINAL_MANY:
			return MANY;
		default:
			return UNDEFINED;
		}
	}
	
	public static Multiplicity getMultiplicity(String str){
		// Input is trimmed and matched ignoring case, so " Many " gives MANY and anything
		// unmatched gives UNDEFINED; a null argument throws NullPointerException.
		if (str.trim().equalsIgnoreCase(STR_MANY)){
			return MANY;
		} else if (str.trim().equalsIgnoreCase(STR_ONE)){
			return ONE;
		}
		return UNDEFINED;
	}
}
