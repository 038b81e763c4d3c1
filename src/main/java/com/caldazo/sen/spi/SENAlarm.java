/*
 * Adds the alarm fields to an event: the current and previous perceived severity, the probable
 * cause, the specific problem, and additional text and information.
 */
package com.caldazo.sen.spi;

import com.caldazo.sen.param.AdditionalInformation;
import com.caldazo.sen.param.PerceivedSeverity;
import com.caldazo.sen.param.ProbableCause;
import com.caldazo.sen.param.SpecificProblem;

/**
 * An alarm event, with the X.733 fields of an alarm.
 */
public interface SENAlarm extends SEN {

    AdditionalInformation getAdditionalInformation();

    String getAdditionalText();

    PerceivedSeverity getPerceivedSeverity();

    PerceivedSeverity getPreviousPerceivedSeverity();

    ProbableCause getProbableCause();

    SpecificProblem getSpecificProblem();
}
