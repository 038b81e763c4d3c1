package com.ibm.sa.cem.common.assess;

import com.caldazo.sen.param.PerceivedSeverity;

/**
 * Java Bean like class used to identify conditional levels.
 * This class is not threadsafe, but it should only be used as
 * a single threaded bean.
 *
 */
public class ConditionalLevel {

	/**
	 * These defaults hold until the setters run.
	 */
	private int ordinal = 0;
	private String conditionalText = null;
	private int perceivedSeverity = 0;
	/**
	 * No arg constructor
	 */
	protected ConditionalLevel() {
	}
	/**
	 * Accessor
	 * @return
	 */
	public int getOrdinal() {
		return ordinal;
	}
	/**
	 * Mutator
	 * @param conditionalLevel
	 */
	public void setOrdinal(int conditionalLevel) {
		this.ordinal = conditionalLevel;
	}
	/**
	 * Accessor
	 * @return
	 */
	public String getConditionalText() {
		return conditionalText;
	}
	/**
	 * Mutator
	 * @param conditionalText
	 */
	public void setConditionalText(String conditionalText) {
		// Null and empty text are rejected before assignment, so a level filled through this
		// setter always has non-empty text.
		if (conditionalText == null || conditionalText.length() == 0) {
			throw new IllegalArgumentException("conditionalText cannot be empty or null");
		}
		this.conditionalText = conditionalText;
	}
	/**
	 * Accessor
	 * @return
	 */
	public int getPerceivedSeverity() {
		return perceivedSeverity;
	}
	/**
	 * Mutator
	 * @param perSev
	 */
	public void setPerceivedSeverity(int perSev) {
		// The int is accepted only if PerceivedSeverity maps it to an enumeration. Otherwise the
		// stored value stays unchanged and the call throws.
		PerceivedSeverity perSevEnum = (PerceivedSeverity) PerceivedSeverity.getEnumeration(perSev);
		if ( perSevEnum == null ) {
			throw new IllegalArgumentException("No Percieved severity enum for int=" + perSev);
		}
		this.perceivedSeverity = perSev;

	}
}
