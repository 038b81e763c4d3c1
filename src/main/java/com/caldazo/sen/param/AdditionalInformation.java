package com.caldazo.sen.param;

import java.io.Serializable;

/**
 * Additional information of an alarm (X.733); empty as made.
 */
public class AdditionalInformation implements Serializable
{
   static final long serialVersionUID = -1L;

   public AdditionalInformation()
   {
   }
}
