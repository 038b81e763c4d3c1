package com.caldazo.sen.param;

import java.io.ObjectStreamException;
import java.util.Iterator;

/**
 * Enumeración que especifica las diferentes fuentes de donde se pueden generar los
 * eventos para el Servicio de Notificación de Eventos
 */
public class EventSourceId extends SENEnum
{
	
   public EventSourceId(int val,String name)
   {
      super(val, name, "EventSourceId");
   }

   public static final EventSourceId SQMSLO            = new EventSourceId(3, "SQMSLO");
   public static final EventSourceId EXTERNAL          = new EventSourceId(2, "EXTERNAL");
   public static final EventSourceId SLA               = new EventSourceId(1, "SLA");
   public static final EventSourceId SQM_ADAPTER              = new EventSourceId(0, "SQM_ADAPTER");
      
   /**
    * Kept in value order, 0 to 3, so each constant sits at the index equal to its value.
    * readResolve and getEnumeration both look constants up in this array, so a new constant must
    * also be added here at that position.
    */
   private static final EventSourceId[] VALUES =
   {
      SQM_ADAPTER,
      SLA,
      EXTERNAL,
      SQMSLO
   }; 

   static final long serialVersionUID = -1L;

   /**
    * Swaps a deserialized copy for the shared constant, so == comparisons against SQMSLO and the
    * others still hold after serialization.
    */
   @Override
   protected Object readResolve()
      throws ObjectStreamException
   {
      return VALUES[getOrdinal()];
   }
   
   
   /**
    * Devuelve un iterador sobre las instancias de <code>EventSourceId</code>.
    *
    * <p>Implementaci&oacute;n de la interfaz <code>Enum</code>.</p>
    */
   @Override
   public Iterator iterator()
   {
      return(new com.caldazo.util.Enum.EnumIterator<>(SQM_ADAPTER, VALUES) );
   }

   /**
    * Obtiene un valor de la enumeraci&oacute;n a partir de su valor en OID.
    *
    * <p>Este m&eacute;todo devuelve un objeto <code>EventSourceId</code> a
    * partir de su valor en OID.</p>
    *
    * @param enumValue El valor en OID, representado como un <code>int</code>.
    *
    * @return El objeto <code>EventSourceId</code> representado por el valor
    *         <code>enumValue</code>.
    */
   public static com.caldazo.util.Enum getEnumeration(int enumValue)
   {
      return(getEnumeration(enumValue, VALUES));
   }

}
