package com.caldazo.service.server;

import com.caldazo.processmgmt.process.provider.PmgtProcessProvider;

/**
 * Base of a server process that hosts sessions. It is a process provider under process
 * management, so a server started by sapmon reports INIT, STARTING and STARTED. Subclasses
 * register their sessions with the SessionRegistrar in start and unregister them in shutdown.
 */
public abstract class GenericOMServer extends PmgtProcessProvider {
}
