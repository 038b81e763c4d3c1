package com.ibm.sa.sqm.dseng.service.transfer.metadata.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A data tip definition: an id and its tips in document order.
 */
public class DataTip extends AbstractAttributable {
	private static final long serialVersionUID = 1L;
	private String id;
	private List<Tip> tips = new ArrayList<Tip>();

	public String getId() {
		return id;
	}

	public void setId( String id ) {
		this.id = id;
	}

	public List<Tip> getTips() {
		return tips;
	}

	public void addTip( Tip tip ) {
		tips.add( tip );
	}
}
