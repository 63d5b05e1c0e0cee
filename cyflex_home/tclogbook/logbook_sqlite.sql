-- Test-cell logbook (SQLite) read and written by TCLogbookToCentral, TCLogbookToTestCell and TCLogbookBackout.
-- Create a logbook with: sqlite3 <file>.db < cyflex_home/tclogbook/logbook_sqlite.sql
CREATE TABLE IF NOT EXISTS elogbook (logID INTEGER PRIMARY KEY, timestamp TEXT, comment TEXT, technician TEXT,
  elog_flag INTEGER DEFAULT 0, sentToMasterDB INTEGER DEFAULT 0, engine_serial_number TEXT, cell_hours REAL,
  engine_hours REAL, data_point INTEGER);
CREATE TABLE IF NOT EXISTS logbook_variables (logEntry INTEGER, label TEXT, value TEXT, labelOrder INTEGER);
CREATE TABLE IF NOT EXISTS engine_specification_variables (logEntry INTEGER, label TEXT, value TEXT, labelOrder INTEGER, unit TEXT);
CREATE TABLE IF NOT EXISTS pam_variables (logEntry INTEGER, test_id TEXT, test_id_extn TEXT, prog_proj INTEGER);
INSERT INTO elogbook (logID, timestamp, comment, technician, elog_flag, sentToMasterDB, engine_serial_number, cell_hours,
  engine_hours, data_point) VALUES (1, '2026-12-16 08:15:00', 'Engine installed, oil filled', 'J. Smith', 0, 0, 'ESN79001234', 1520.5, 12.0, 7);
INSERT INTO logbook_variables VALUES (1, 'OIL_TYPE', '15W40', 1);
INSERT INTO engine_specification_variables VALUES (1, 'RATED_SPEED', '1800', 1, 'rpm');
INSERT INTO pam_variables VALUES (1, 'ENG1', '7', 42);
