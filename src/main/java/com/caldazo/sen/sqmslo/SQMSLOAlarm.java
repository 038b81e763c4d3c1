package com.caldazo.sen.sqmslo;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sen.SENException;
import com.caldazo.sen.param.AdditionalInformation;
import com.caldazo.sen.param.EventSourceId;
import com.caldazo.sen.param.EventType;
import com.caldazo.sen.param.PerceivedSeverity;
import com.caldazo.sen.param.ProbableCause;
import com.caldazo.sen.param.SpecificProblem;
import com.caldazo.sen.param.SystemIdClass;
import com.caldazo.sen.spi.SENAlarm;
import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Alarm raised for an SQM SLO rule. Source, event type, probable cause and specific problem are
 * fixed, and state codes map to severities as 1 cleared, 2 warning, 3 critical, anything else
 * indeterminate.
 */
public class SQMSLOAlarm extends AbstractExternalizable implements SENAlarm {

   private static final CTLogger logger = LoggingManager.getLogger(SQMSLOAlarm.class);

	private String sloName;
	private String ruleName;
	private String modelName;
	private String resourceName;
	private String resourceTypeName;
	private String rollupLevel;
	private Double value;
	private Double weight;
	private int state;
	private int prevState;
	private long eventTime;
	private long start;
	private long end;
	private int timezone;
	private int ruleId;
	private String weightUnit;
   private String ruleCondition;



	public SQMSLOAlarm() {}


   /* (non-Javadoc)
    * @see com.caldazo.util.AbstractExternalizable#readExternal(java.io.ObjectInput)
    */
   public void readExternal(ObjectInput in) throws IOException {

      // Fields are read in exactly the order writeExternal writes them. Adding or moving a field
      // means changing both methods together, or each side reads bytes under the wrong fields.
      sloName = in.readUTF();
      ruleName = in.readUTF();
      modelName = in.readUTF();
      resourceName = in.readUTF();
      resourceTypeName = in.readUTF();
      rollupLevel = in.readUTF();
      value = in.readDouble();
      weight = in.readDouble();
      state = in.readInt();
      prevState = in.readInt();
      eventTime = in.readLong();
      start = in.readLong();
      end = in.readLong();
      timezone = in.readInt();
      ruleId = in.readInt();
      weightUnit = in.readUTF();
      ruleCondition = in.readUTF();
      // writeExternal stores a null condition as an empty string, so empty is turned back into
      // null here. A condition that really was empty therefore also comes back as null.
      if ("".equals(ruleCondition)) {
          ruleCondition = null;
      }
     
      
      // readExternal can only throw IOException, so a failed check is logged and rewrapped as one.
      try{
         check();	
      } catch (SENException e) {
         logger.error(1, e );
         throw new IOException(e.toString());
      }

   }


   /* (non-Javadoc)
    * @see com.caldazo.util.AbstractExternalizable#writeExternal(java.io.ObjectOutput)
    */
   public void writeExternal(ObjectOutput out) throws IOException {
      out.writeUTF(sloName);
      out.writeUTF(ruleName);
      out.writeUTF(modelName);
      out.writeUTF(resourceName);
      out.writeUTF(resourceTypeName);
      out.writeUTF(rollupLevel);
      // value is unboxed here, so it must be set before writing; a null Double throws
      // NullPointerException.
      out.writeDouble(value);

      // A null weight is sent as NaN, so reading it back gives NaN, not null.
      if(weight == null) {
         // write blank for 'nbr weight'
         out.writeDouble(Double.NaN);

      } else {
         out.writeDouble(weight);
      }

      out.writeInt(state);
      out.writeInt(prevState);
      out.writeLong(eventTime);
      out.writeLong(start);
      out.writeLong(end);
      out.writeInt(timezone);
      out.writeInt(ruleId);
      out.writeUTF(weightUnit);
      // Null is sent as an empty string; readExternal turns it back into null.
      out.writeUTF(ruleCondition == null ? "" : ruleCondition);
   }

   
   public SQMSLOAlarm(byte[] bytes) throws IOException, ClassNotFoundException {
      try{
         fromByteArray(bytes);   
      } catch (IOException e) {
         throw e;	
      } catch (ClassNotFoundException e) {
         throw e;
      }

   }

   /**
    * Builds a separate copy through init, so the copy is checked the same way. The source's value
    * must not be null.
    */
   public SQMSLOAlarm(SQMSLOAlarm sqmslo) throws SENException {

      this.init(
            sqmslo.getSloName(),
            sqmslo.getRuleName(),
            sqmslo.getModelName(),
            sqmslo.getRollupLevel(),
            sqmslo.getResourceName(),
            sqmslo.getResourceTypeName(),
            sqmslo.getValue().doubleValue(),
            sqmslo.getState(),
            sqmslo.getPrevState(),
            sqmslo.getEventTime(),
            sqmslo.getStart(),
            sqmslo.getEnd(),
            sqmslo.getTimezone(),
            sqmslo.getWeight(),
            sqmslo.getRuleID(),
            sqmslo.getWeightUnit(),
            sqmslo.getRuleCondition()
      );

   }

   /**
    * sloName and modelName are the only fields checked here.
    */
   private void check() throws SENException{
      
      if (sloName == null) {
         throw new SENException( logger.error( 100) );}

      if (modelName == null) {
        throw new SENException( logger.error( 102) );}
   }

   /**
    * A null timezone becomes -1 and a null weight becomes NaN, so getWeight never returns null
    * right after init. check runs last, after all fields are set, so a failing call still leaves
    * the new values in place.
    */
   final public void init(String sqmSloName, String ruleName, String modelName, String rollupLevel, String resourceName, String resourceType, double kqiValue,
                     int sqmSloState, int sqmSloPreviousState, long eventtime, long startTime,
                     long endTime, Integer timezone, Double weight, int ruleId,
                     String weightUnit, String ruleCondition) throws SENException {

      this.sloName = sqmSloName;
      this.ruleName = ruleName;
      this.modelName = modelName;
      this.rollupLevel = rollupLevel;
      this.resourceName = resourceName;
      this.resourceTypeName = resourceType;
      this.value = kqiValue;
      this.state = sqmSloState;
      this.prevState = sqmSloPreviousState;
      this.start = startTime;
      this.end = endTime;
      this.eventTime = eventtime;
      this.weight = weight == null ? Double.NaN : weight.doubleValue();
      this.timezone = timezone == null ? -1 : timezone.intValue();
      this.ruleId = ruleId;
      this.weightUnit = weightUnit;
      this.ruleCondition = ruleCondition;

      check();
   }


	@Override
	public EventSourceId getEventSourceId() {
		return EventSourceId.SQMSLO;
	}

	@Override
	public long getEventTime() {
		return eventTime;
	}

	/**
	 * Devuelve el EventType para esta alarma QOS
	 */
	@Override
	public EventType getEventType() {
		return EventType.QUALITY_OF_SERVICE_ALARM;
	}


	/*
	 * (non-Javadoc)
	 * @see com.caldazo.sen.spi.SENAlarm#getSubSystemId()
	 * subsystem = la regla que se incumple
	 */
	@Override
	public String getSubSystemId() {
		return ruleName;
	}

	/*
	 * (non-Javadoc)
	 * @see com.caldazo.sen.spi.SENAlarm#getSystemId()
	 * systemId = el nombre del SLO
	 */
	@Override
	public String getSystemId() {
		return sloName;
	}

	/*
	 * (non-Javadoc)
	 * @see com.caldazo.sen.spi.SENAlarm#getSystemIdClass()
	 * devuelve SQMSLO
	 */
	@Override
	public SystemIdClass getSystemIdClass() {
		return SystemIdClass.SQMSLO;
	}

	/* (non-Javadoc)
	 * @see com.caldazo.sen.spi.SENAlarm#getTimezone()
	 */
	@Override
	public int getTimezone() {
		return timezone;
	}

	/**
	 * @see com.caldazo.sen.spi.SENAlarm#getAdditionalInformation()
	 */
	@Override
	public AdditionalInformation getAdditionalInformation() {
		// A new object on every call, so changes made to it are not kept by the alarm.
		return new AdditionalInformation();
	}

	/**
	 * @see com.caldazo.sen.spi.SENAlarm#getAdditionalText()
	 */
	@Override
	public String getAdditionalText() {
		return "";
	}

	/*
	 * (non-Javadoc)
	 * @see com.caldazo.sen.spi.SENAlarm#getPerceivedSeverity()
	 * state de la alarma
	 */
	@Override
	public PerceivedSeverity getPerceivedSeverity() {
      // Only codes 1, 2 and 3 are recognized; 0, negatives and anything higher report
      // INDETERMINATE.
      switch(state) {
         case 1: return PerceivedSeverity.CLEARED;
         case 2: return PerceivedSeverity.WARNING;
         case 3: return PerceivedSeverity.CRITICAL;
         default: return PerceivedSeverity.INDETERMINATE;
      }
	}

	/*
	 * (non-Javadoc)
	 * @see com.caldazo.sen.spi.SENAlarm#getPreviousPerceivedSeverity()
	 * prevState de la alarma
	 */
	@Override
	public PerceivedSeverity getPreviousPerceivedSeverity() {
      switch(prevState) {
         case 1: return PerceivedSeverity.CLEARED;
         case 2: return PerceivedSeverity.WARNING;
         case 3: return PerceivedSeverity.CRITICAL;
         default: return PerceivedSeverity.INDETERMINATE;
         }
	}

	/*
	 * (non-Javadoc)
	 * @see com.caldazo.sen.spi.SENAlarm#getProbableCause()
	 */
	@Override
	public ProbableCause getProbableCause() {
		return ProbableCause.THRESHOLD_CROSSED;
	}

	/*
	 * (non-Javadoc)
	 * @see com.caldazo.sen.spi.SENAlarm#getSpecificProblem()
	 */
	@Override
	public SpecificProblem getSpecificProblem() {
		return SpecificProblem.SLA_CLAUSE_VIOLATED;
	}


	/**
	 * @return the sloName
	 */
	public String getSloName() {
		return sloName;
	}


	/**
	 * @param sloName the sloName to set
	 */
	public void setSloName(String sloName) {
		this.sloName = sloName;
	}


	/**
	 * @return the ruleName
	 */
	public String getRuleName() {
		return ruleName;
	}


	/**
	 * @param ruleName the ruleName to set
	 */
	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}


	/**
	 * @return the modelName
	 */
	public String getModelName() {
		return modelName;
	}


	/**
	 * @param modelName the modelName to set
	 */
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}


	/**
	 * @return the resourceName
	 */
	public String getResourceName() {
		return resourceName;
	}


	/**
	 * @param resourceName the resourceName to set
	 */
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}


	/**
	 * @return the resourceTypeName
	 */
	public String getResourceTypeName() {
		return resourceTypeName;
	}


	/**
	 * @param resourceTypeName the resourceTypeName to set
	 */
	public void setResourceTypeName(String resourceTypeName) {
		this.resourceTypeName = resourceTypeName;
	}


	/**
	 * @return the rollupLevel
	 */
	public String getRollupLevel() {
		return rollupLevel;
	}


	/**
	 * @param rollupLevel the rollupLevel to set
	 */
	public void setRollupLevel(String rollupLevel) {
		this.rollupLevel = rollupLevel;
	}


	/**
	 * @return el value
	 */
	public Double getValue() {
		return value;
	}


	/**
	 * @param value the kqi value to set
	 */
	public void setValue(Double value) {
		this.value = value;
	}


	/**
	 * @return the weight
	 */
	public Double getWeight() {
		return weight;
	}


	/**
	 * @param weight the weight to set
	 */
	public void setWeight(Double weight) {
		// Unlike init, this stores null as given; writeExternal then sends NaN for it.
		this.weight = weight;
	}


	/**
	 * @return the state
	 */
	public int getState() {
		return state;
	}


	/**
	 * @param state the state to set
	 */
	public void setState(int state) {
		this.state = state;
	}


	/**
	 * @return the start
	 */
	public long getStart() {
		return start;
	}


	/**
	 * @param start the start to set
	 */
	public void setStart(long start) {
		this.start = start;
	}


	/**
	 * @return the end
	 */
	public long getEnd() {
		return end;
	}


	/**
	 * @param end the end to set
	 */
	public void setEnd(long end) {
		this.end = end;
	}


	/**
	 * @param eventTime the eventTime to set
	 */
	public void setEventTime(long eventTime) {
		this.eventTime = eventTime;
	}


	/**
	 * @param timezone the timezone to set
	 */
	public void setTimezone(int timezone) {
		this.timezone = timezone;
	}


	/**
	 * @return the prevState
	 */
	public int getPrevState() {
		return prevState;
	}


	/**
	 * @param prevState the prevState to set
	 */
	public void setPrevState(int prevState) {
		this.prevState = prevState;
	}

	public void setRuleID(int ruleID) {
		this.ruleId = ruleID;
	}

	public int getRuleID() {
		return ruleId;
	}

	public void setWeightUnit(String weightUnit){
		this.weightUnit = weightUnit;
	}

	public String getWeightUnit(){
		return weightUnit;
	}


   public String getRuleCondition() {
      return ruleCondition;
   }


   public void setRuleCondition(String ruleCondition) {
      this.ruleCondition = ruleCondition;
   }
}
