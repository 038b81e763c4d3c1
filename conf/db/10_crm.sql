-- CRM customer tables, searched by the CRM plug-in modules (stubs/ sample.crm.JdbcCustomerModule):
-- CRM_CUSTOMER by module BILLING, CRM_CARE_CONTACT by module CARE. All values are text, as the
-- customer-care web app reads them. C001..C003 carry the IMSIs of the KPI fact rows (30_kpi.sql).
CREATE TABLE CRM_CUSTOMER (
  ID VARCHAR2(20) NOT NULL PRIMARY KEY,
  NAME VARCHAR2(100) NOT NULL,
  ACCOUNT_NUMBER VARCHAR2(20) NOT NULL,
  PHONE_NUMBER VARCHAR2(30),
  ADDRESS VARCHAR2(200),
  BRN VARCHAR2(20),
  IMSI VARCHAR2(20) NOT NULL,
  SERVICE VARCHAR2(30),
  SEGMENT VARCHAR2(10),
  CUSTOMER_TYPE VARCHAR2(20) NOT NULL
);

INSERT INTO CRM_CUSTOMER VALUES
  ('C001', 'Anna Schmidt', 'ACC-1001', '+49 30 1000001', 'Hauptstrasse 1, Berlin', '', '262010000000001', 'Voice+Data', 'REGULAR', 'PERSON'),
  ('C002', 'Bernd Meyer', 'ACC-1002', '+49 30 1000002', 'Lindenallee 5, Berlin', '', '262010000000002', 'Voice', 'VIP', 'PERSON'),
  ('C003', 'Clara Wagner', 'ACC-1003', '+49 40 1000003', 'Hafenweg 9, Hamburg', '', '262010000000003', 'Data', 'REGULAR', 'PERSON'),
  ('C004', 'Dieter Vogel', 'ACC-1004', '+49 89 1000004', 'Marienplatz 2, Munich', '', '262010000000004', 'Voice+Data', 'VVIP', 'PERSON'),
  ('C005', 'Nordwind Logistik GmbH', 'ACC-2001', '+49 421 2000001', 'Kaje 12, Bremen', 'HRB-4711', '262010000000005', 'Data', 'REGULAR', 'BUSINESS'),
  ('C006', 'Sonnenhof Hotels AG', 'ACC-2002', '+49 351 2000002', 'Elbufer 3, Dresden', 'HRB-0815', '262010000000006', 'Voice+Data', 'VIP', 'BUSINESS'),
  ('C007', 'Eva Schmidt', 'ACC-1007', '+49 30 1000007', 'Hauptstrasse 1, Berlin', '', '262010000000007', 'Voice', 'VVIP', 'PERSON'),
  ('C008', 'Frank Becker', 'ACC-1008', '+49 221 1000008', 'Domplatz 4, Cologne', '', '262010000000008', 'Voice', 'REGULAR', 'PERSON');

-- 60 test subscribers, so that a broad search ("Test") exceeds the web app's 50-record limit.
INSERT INTO CRM_CUSTOMER
SELECT 'C' || (100 + X), 'Test Subscriber ' || X, 'ACC-9' || LPAD(X, 3, '0'), '+49 30 9' || LPAD(X, 6, '0'),
       'Teststrasse ' || X || ', Berlin', '', '26201900000' || LPAD(X, 4, '0'), 'Voice', 'REGULAR', 'PERSON'
FROM SYSTEM_RANGE(1, 60) R(X);

CREATE TABLE CRM_CARE_CONTACT (
  ID VARCHAR2(20) NOT NULL PRIMARY KEY,
  NAME VARCHAR2(100) NOT NULL,
  ACCOUNT_NUMBER VARCHAR2(20) NOT NULL,
  PHONE_NUMBER VARCHAR2(30),
  ADDRESS VARCHAR2(200),
  BRN VARCHAR2(20),
  IMSI VARCHAR2(20) NOT NULL,
  SERVICE VARCHAR2(30),
  SEGMENT VARCHAR2(10),
  CUSTOMER_TYPE VARCHAR2(20) NOT NULL,
  CONTACT_PHONE VARCHAR2(30),
  NOTES VARCHAR2(200)
);

INSERT INTO CRM_CARE_CONTACT VALUES
  ('K01', 'Anna Schmidt', 'acc-1001', '+49 30 1000001', 'Hauptstr. 1, 10115 Berlin', '', '262010000000001', 'Voice+Data', 'REGULAR', 'PERSON', '+49 170 5550001', 'prefers e-mail'),
  ('K02', 'Clara Wagner', 'acc-1003', '+49 40 1000003', 'Hafenweg 9, 20457 Hamburg', '', '262010000000003', 'Data', 'REGULAR', 'PERSON', '+49 171 5550003', 'open ticket 7781'),
  ('K03', 'Greta Hoffmann', 'ACC-3001', '+49 711 3000001', 'Koenigstrasse 8, Stuttgart', '', '262010000000009', 'Voice', 'REGULAR', 'PERSON', '+49 172 5550009', 'new customer');
