package com.caldazo.sen.sqmslo;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sen.SENException;
import com.caldazo.sen.SENFactory;
import com.caldazo.sen.spi.SEN;

import java.io.IOException;

/**
 * One shared instance, reached through getSlaSENAlarmFactory.
 */
public class SQMSLOAlarmSENFactory implements SENFactory {

	private static final SQMSLOAlarmSENFactory instance = new SQMSLOAlarmSENFactory();

	private static final CTLogger	logger = LoggingManager.getLogger( SQMSLOAlarmSENFactory.class );

	public static SQMSLOAlarmSENFactory getSlaSENAlarmFactory() {
		return instance;
	}

	/**
	 * Crea un objeto SQMSLOAlarm a partir de un objeto SQMSLOAlarm especificado.
	 * @param triggerData SQMSLOAlarm que se usara para crear uno nuevo.
	 * @return SQMSLOAlarm creada
	 * @throws SENException
	 */
	public SEN makeSENAlarm(SQMSLOAlarm triggerData) throws SENException{
		
		return new SQMSLOAlarm(triggerData);
	}


	/**
	 * No crea ninguna alarma.
	 * @throws SENException
	 * @return null
	 */
	public SEN makeSENAlarm() throws SENException{
		// Always returns null, so callers must not dereference the result.
		return null;
	}

	/**
	 * Both checked failures from decoding become SENException, the only checked exception this
	 * method declares.
	 */
	public SEN makeSEN(byte[] bytes) throws SENException {

		SQMSLOAlarm sen = null;
		try {
			sen = new SQMSLOAlarm(bytes);
		} catch (ClassNotFoundException e) {
			throw new SENException(e);
		} catch (IOException e) {
			throw new SENException(e);
		}
		
		return sen;
	}
		
}
