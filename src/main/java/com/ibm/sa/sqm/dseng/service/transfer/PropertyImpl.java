package com.ibm.sa.sqm.dseng.service.transfer;

import com.ibm.sa.sqm.dseng.service.spi.transfer.IProperty;

/**
 * A named property value of a transferred object (held and transferred as a {@link ParameterImpl}).
 */
public class PropertyImpl extends ParameterImpl implements IProperty {
	private static final long serialVersionUID = 1L;

	public PropertyImpl() {
	}

	public PropertyImpl(String name, Object value) {
		super(name, value);
	}
}
