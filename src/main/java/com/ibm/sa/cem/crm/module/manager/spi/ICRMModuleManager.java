package com.ibm.sa.cem.crm.module.manager.spi;

// Marker interface.
public interface ICRMModuleManager {

}
