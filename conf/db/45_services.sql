-- Services of the service-management stand-in (sqm.service/default) and metrics of the KPI model
-- stand-in (kpimodel/default). A service has elements; an element has items (one indicator: a
-- metric of a KPI model) measured on resources of the resource-management stand-in (type, level,
-- label; a NULL level is the type's first level). Relations name a parent and a child element of
-- one service; elements named in no relation hang under the service. SVC_SERVICE.RENDERER is the
-- service renderer (the DS engine's service definition), NULL for the "default" one.
CREATE TABLE KPI_MODEL_METRIC (MODEL_CONTEXT VARCHAR2(50) NOT NULL, MODEL_NAME VARCHAR2(50) NOT NULL,
  METRIC_ID NUMBER(10) NOT NULL, METRIC_NAME VARCHAR2(100) NOT NULL, TABLE_NAME VARCHAR2(30) NOT NULL);
INSERT INTO KPI_MODEL_METRIC VALUES ('cem', 'VoiceModel', 1, 'Call Attempts', 'CEM_VOICE_FT_CR');
INSERT INTO KPI_MODEL_METRIC VALUES ('cem', 'VoiceModel', 2, 'Failed Calls', 'CEM_VOICE_FT_CR');
INSERT INTO KPI_MODEL_METRIC VALUES ('cem', 'VoiceModel', 3, 'Call Duration', 'CEM_VOICE_FT_CR');
INSERT INTO KPI_MODEL_METRIC VALUES ('cem', 'DataModel', 11, 'Sessions', 'CEM_DATA_FT_CR');
INSERT INTO KPI_MODEL_METRIC VALUES ('cem', 'DataModel', 12, 'Bytes Up', 'CEM_DATA_FT_CR');
INSERT INTO KPI_MODEL_METRIC VALUES ('cem', 'DataModel', 13, 'Bytes Down', 'CEM_DATA_FT_CR');

CREATE TABLE SVC_SERVICE (ID NUMBER(10) PRIMARY KEY, NAME VARCHAR2(100) NOT NULL,
  DESCRIPTION VARCHAR2(200), NAMING_CONTEXT VARCHAR2(50), RENDERER VARCHAR2(50));
CREATE TABLE SVC_ELEMENT (ID NUMBER(10) PRIMARY KEY, SERVICE_ID NUMBER(10) NOT NULL,
  NAME VARCHAR2(100) NOT NULL, DESCRIPTION VARCHAR2(200));
CREATE TABLE SVC_ITEM (ID NUMBER(10) PRIMARY KEY, ELEMENT_ID NUMBER(10) NOT NULL,
  MODEL_CONTEXT VARCHAR2(50) NOT NULL, MODEL_NAME VARCHAR2(50) NOT NULL, METRIC_NAME VARCHAR2(100) NOT NULL);
CREATE TABLE SVC_ITEM_RESOURCE (ITEM_ID NUMBER(10) NOT NULL, RES_TYPE VARCHAR2(50) NOT NULL,
  RES_LEVEL VARCHAR2(50), RES_NAME VARCHAR2(100) NOT NULL);
CREATE TABLE SVC_RELATION (SERVICE_ID NUMBER(10) NOT NULL, SOURCE_NAME VARCHAR2(100) NOT NULL,
  TARGET_NAME VARCHAR2(100) NOT NULL);

INSERT INTO SVC_SERVICE VALUES (1, 'Voice', 'Voice calls', 'cem', NULL);
INSERT INTO SVC_ELEMENT VALUES (11, 1, 'Voice Calls', 'Call attempts and failures');
INSERT INTO SVC_ELEMENT VALUES (12, 1, 'Voice Duration', 'Call duration');
INSERT INTO SVC_ITEM VALUES (111, 11, 'cem', 'VoiceModel', 'Call Attempts');
INSERT INTO SVC_ITEM VALUES (112, 11, 'cem', 'VoiceModel', 'Failed Calls');
INSERT INTO SVC_ITEM VALUES (121, 12, 'cem', 'VoiceModel', 'Call Duration');
INSERT INTO SVC_ITEM_RESOURCE VALUES (111, 'DeviceType', 'devicetype', 'Nokia 3310');
INSERT INTO SVC_ITEM_RESOURCE VALUES (111, 'DeviceType', NULL, 'Samsung Galaxy');
INSERT INTO SVC_ITEM_RESOURCE VALUES (112, 'DeviceType', 'devicetype', 'Nokia 3310');
INSERT INTO SVC_ITEM_RESOURCE VALUES (121, 'DeviceType', 'devicetype', 'Nokia N95');

INSERT INTO SVC_SERVICE VALUES (2, 'Data', 'Mobile data', 'cem', 'data');
INSERT INTO SVC_ELEMENT VALUES (21, 2, 'Data Sessions', 'Data sessions');
INSERT INTO SVC_ELEMENT VALUES (22, 2, 'Data Volume', 'Bytes up and down');
INSERT INTO SVC_ITEM VALUES (211, 21, 'cem', 'DataModel', 'Sessions');
INSERT INTO SVC_ITEM VALUES (221, 22, 'cem', 'DataModel', 'Bytes Up');
INSERT INTO SVC_ITEM VALUES (222, 22, 'cem', 'DataModel', 'Bytes Down');
INSERT INTO SVC_ITEM_RESOURCE VALUES (211, 'Cell', 'cell', 'Cell-N1');
INSERT INTO SVC_ITEM_RESOURCE VALUES (211, 'Cell', 'cell', 'Cell-N2');
INSERT INTO SVC_ITEM_RESOURCE VALUES (221, 'Cell', 'cell', 'Cell-S1');
INSERT INTO SVC_ITEM_RESOURCE VALUES (222, 'Cell', 'cell', 'Cell-S1');
INSERT INTO SVC_RELATION VALUES (2, 'Data Sessions', 'Data Volume');
