-- The user the sapmgr database monitor plug-in pings with (conf/processes/plugin/dbconnection.properties)
CREATE USER IF NOT EXISTS SAPMON PASSWORD 'sapmon';
