-- Cyrius data of the TRACETREE stand-in (runs after tracetree.sql), used by part 018's calibration programs
-- (CyriusIOCalServer, EquipmentReport -testcellid, cyrius_cal_init, CyriusCalInit, EquipmentMove).
-- Application 3 "Cyrius" (login TraceTreeCyrius): test cell TC101 with one rapid-connect AI module AI8 instance 1,
-- (model number 301) and its channel 1 (AI), and transducers (XD-1 on that channel): calibrations due 2030-12-12 (XD-1), 2030-12-27 (XD-2) and 2031-07-05 (XD-3)
-- (edit a CalibrationDueDate for an overdue or pending case).
CREATE USER IF NOT EXISTS TRACETREECYRIUS PASSWORD 'TraceTreeCyrius' ADMIN;
INSERT INTO TRACETREE.APPLICATIONS VALUES (3, 'Cyrius', 'TRACETREECYRIUS');
INSERT INTO TRACETREE.USERS VALUES (3, 3, 'admin', 'Y', 'N', 'admin', NULL);

INSERT INTO TRACETREE.OBJECT_TYPES VALUES
 (3, 30, 'TestCell', 'Instance', 'Y', NULL, 'Test cell', NULL, NULL, NULL, 'Y', 'Y', 'Cyrius', 'Y', 'Y', 'Y', 'Y'),
 (3, 31, 'AI8', 'Instance', 'N', 'Unique', 'Module asset id', NULL, NULL, NULL, 'Y', 'Y', 'Cyrius', 'Y', 'Y', 'Y', 'Y'),
 (3, 32, 'Channel', 'Instance', 'N', NULL, 'Channel name', NULL, NULL, NULL, 'Y', 'Y', 'Cyrius', 'Y', 'Y', 'Y', 'Y'),
 (3, 33, 'Transducer', 'Instance', 'N', 'Unique', 'Transducer asset id', NULL, NULL, NULL, 'Y', 'Y', 'Cyrius', 'Y', 'Y', 'Y', 'Y'),
 (3, 34, 'IOUnit', 'Instance', 'N', NULL, 'I/O unit name', NULL, NULL, NULL, 'Y', 'Y', 'Cyrius', 'Y', 'Y', 'Y', 'Y'),
 (3, 35, 'Slot', 'Instance', 'N', NULL, 'Slot name', NULL, NULL, NULL, 'Y', 'Y', 'Cyrius', 'Y', 'Y', 'Y', 'Y');

INSERT INTO TRACETREE.OBJECT_ATTRIBUTES VALUES
 (3, 30, 'BaseType', 'Kind of asset: Module, Channel, Transducer', 'S', 'N', NULL, 0),
 (3, 31, 'RapidConnect', 'Module is discovered on the field bus', 'B', 'N', NULL, 0),
 (3, 32, 'ModuleInstance', 'Instance number of the module', 'N', 'N', NULL, 0),
 (3, 33, 'CalRequired', 'Asset needs calibration', 'B', 'N', NULL, 0),
 (3, 34, 'CalibrationDueDate', 'Next calibration due', 'D', 'N', NULL, 0),
 (3, 35, 'LatestCalibrationDate', 'Last calibration', 'D', 'N', NULL, 0),
 (3, 36, 'EquipmentState', 'State of the equipment', 'S', 'N', NULL, 0),
 (3, 37, 'MfgName', 'Manufacturer', 'S', 'N', NULL, 1),
 (3, 38, 'MfgModel', 'Manufacturer model', 'S', 'N', NULL, 2),
 (3, 39, 'Mfg SN', 'Manufacturer serial number', 'S', 'N', NULL, 3),
 (3, 40, 'CalPerChannel', 'Module is calibrated per channel', 'B', 'N', NULL, 0),
 (3, 41, 'ChannelType', 'Channel type: AI, AO, DI, DO', 'S', 'N', NULL, 0),
 (3, 42, 'ChannelNumber', 'Channel number on the module', 'N', 'N', NULL, 0),
 (3, 43, 'ModelNumber', 'Model number of the module', 'N', 'N', NULL, 0),
 (3, 44, 'CableOrder', 'Position on the field bus cable', 'N', 'N', NULL, 0);

INSERT INTO TRACETREE.OBJECT_TYPE_ATTRIBUTES VALUES
 (3, 31, 30, 1, 'OPTIONAL', 'Module', 'Y', 'Y', 'Y', 'Y', 'Y', 1),
 (3, 31, 31, 1, 'OPTIONAL', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 2),
 (3, 31, 32, 1, 'OPTIONAL', NULL, 'Y', 'Y', 'Y', 'Y', 'Y', 3),
 (3, 31, 33, 1, 'OPTIONAL', 'N', 'Y', 'Y', 'Y', 'Y', 'Y', 4),
 (3, 31, 36, 1, 'OPTIONAL', NULL, 'Y', 'Y', 'Y', 'Y', 'Y', 5),
 (3, 31, 43, 1, 'OPTIONAL', NULL, 'Y', 'Y', 'Y', 'Y', 'Y', 6),
 (3, 31, 38, 1, 'OPTIONAL', NULL, 'Y', 'Y', 'Y', 'Y', 'Y', 7),
 (3, 32, 30, 1, 'OPTIONAL', 'Channel', 'Y', 'Y', 'Y', 'Y', 'Y', 1),
 (3, 32, 41, 1, 'OPTIONAL', NULL, 'Y', 'Y', 'Y', 'Y', 'Y', 2),
 (3, 32, 42, 1, 'OPTIONAL', NULL, 'Y', 'Y', 'Y', 'Y', 'Y', 3),
 (3, 34, 44, 1, 'OPTIONAL', '1', 'Y', 'Y', 'Y', 'Y', 'Y', 1),
 (3, 35, 44, 1, 'OPTIONAL', '1', 'Y', 'Y', 'Y', 'Y', 'Y', 1),
 (3, 33, 30, 1, 'OPTIONAL', 'Transducer', 'Y', 'Y', 'Y', 'Y', 'Y', 1),
 (3, 33, 33, 1, 'OPTIONAL', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 2),
 (3, 33, 34, 1, 'OPTIONAL', NULL, 'Y', 'Y', 'Y', 'Y', 'Y', 3),
 (3, 33, 35, 1, 'OPTIONAL', NULL, 'Y', 'Y', 'Y', 'Y', 'Y', 4),
 (3, 33, 36, 1, 'OPTIONAL', NULL, 'Y', 'Y', 'Y', 'Y', 'Y', 5),
 (3, 33, 37, 1, 'OPTIONAL', NULL, 'Y', 'Y', 'Y', 'Y', 'Y', 6),
 (3, 33, 38, 1, 'OPTIONAL', NULL, 'Y', 'Y', 'Y', 'Y', 'Y', 7),
 (3, 33, 39, 1, 'OPTIONAL', NULL, 'Y', 'Y', 'Y', 'Y', 'Y', 8);

-- (3, 30, 30): EquipmentMove checks the type of the source's parent against that parent itself, so a move out of the
-- test cell needs TestCell listed as a child type of TestCell.
INSERT INTO TRACETREE.OBJECT_CHILDREN VALUES
 (3, 30, 30, NULL, NULL, 'N'), (3, 30, 34, NULL, NULL, 'Y'), (3, 34, 35, NULL, NULL, 'N'), (3, 35, 31, NULL, NULL, 'Y'), (3, 31, 32, NULL, NULL, 'N'), (3, 32, 33, NULL, NULL, 'Y'), (3, 30, 33, NULL, NULL, 'Y');

INSERT INTO TRACETREE.INSTANCES VALUES
 (3, 300, 30, CURRENT_TIMESTAMP, 'TC101', NULL, 'Active', NULL),
 (3, 301, 31, CURRENT_TIMESTAMP, 'AI8-1', NULL, 'Active', NULL),
 (3, 302, 32, CURRENT_TIMESTAMP, 'AI8-1-01', NULL, 'Active', NULL),
 (3, 303, 33, CURRENT_TIMESTAMP, 'XD-1', NULL, 'Active', NULL),
 (3, 304, 33, CURRENT_TIMESTAMP, 'XD-2', NULL, 'Active', NULL),
 (3, 305, 33, CURRENT_TIMESTAMP, 'XD-3', NULL, 'Active', NULL),
 (3, 306, 34, CURRENT_TIMESTAMP, 'U1', NULL, 'Active', NULL),
 (3, 307, 35, CURRENT_TIMESTAMP, 'U1-S1', NULL, 'Active', NULL);

INSERT INTO TRACETREE.INSTANCE_ATTRIBUTE_VALUES VALUES
 (3, 306, 44, 0, 1, NULL, NULL, NULL, NULL, NULL),
 (3, 307, 44, 0, 1, NULL, NULL, NULL, NULL, NULL),
 (3, 301, 30, 0, NULL, 'Module', NULL, NULL, NULL, NULL),
 (3, 301, 31, 0, NULL, NULL, NULL, 'Y', NULL, NULL),
 (3, 301, 32, 0, 1, NULL, NULL, NULL, NULL, NULL),
 (3, 301, 33, 0, NULL, NULL, NULL, 'N', NULL, NULL),
 (3, 301, 36, 0, NULL, 'InService', NULL, NULL, NULL, NULL),
 (3, 301, 43, 0, 301, NULL, NULL, NULL, NULL, NULL),
 (3, 301, 38, 0, NULL, 'AI8', NULL, NULL, NULL, NULL),
 (3, 302, 30, 0, NULL, 'Channel', NULL, NULL, NULL, NULL),
 (3, 302, 41, 0, NULL, 'AI', NULL, NULL, NULL, NULL),
 (3, 302, 42, 0, 1, NULL, NULL, NULL, NULL, NULL),
 (3, 303, 30, 0, NULL, 'Transducer', NULL, NULL, NULL, NULL),
 (3, 303, 33, 0, NULL, NULL, NULL, 'Y', NULL, NULL),
 (3, 303, 34, 0, NULL, NULL, DATE '2030-12-12', NULL, NULL, NULL),
 (3, 303, 35, 0, NULL, NULL, DATE '2025-12-12', NULL, NULL, NULL),
 (3, 303, 36, 0, NULL, 'InService', NULL, NULL, NULL, NULL),
 (3, 303, 37, 0, NULL, 'Acme', NULL, NULL, NULL, NULL),
 (3, 303, 38, 0, NULL, 'PX-100', NULL, NULL, NULL, NULL),
 (3, 303, 39, 0, NULL, 'SN1001', NULL, NULL, NULL, NULL),
 (3, 304, 30, 0, NULL, 'Transducer', NULL, NULL, NULL, NULL),
 (3, 304, 33, 0, NULL, NULL, NULL, 'Y', NULL, NULL),
 (3, 304, 34, 0, NULL, NULL, DATE '2030-12-27', NULL, NULL, NULL),
 (3, 304, 35, 0, NULL, NULL, DATE '2025-12-27', NULL, NULL, NULL),
 (3, 304, 36, 0, NULL, 'InService', NULL, NULL, NULL, NULL),
 (3, 304, 37, 0, NULL, 'Acme', NULL, NULL, NULL, NULL),
 (3, 304, 38, 0, NULL, 'RT-300', NULL, NULL, NULL, NULL),
 (3, 304, 39, 0, NULL, 'SN2002', NULL, NULL, NULL, NULL),
 (3, 305, 30, 0, NULL, 'Transducer', NULL, NULL, NULL, NULL),
 (3, 305, 33, 0, NULL, NULL, NULL, 'Y', NULL, NULL),
 (3, 305, 34, 0, NULL, NULL, DATE '2031-07-05', NULL, NULL, NULL),
 (3, 305, 35, 0, NULL, NULL, DATE '2026-07-05', NULL, NULL, NULL),
 (3, 305, 37, 0, NULL, 'Acme', NULL, NULL, NULL, NULL),
 (3, 305, 38, 0, NULL, 'FT-50', NULL, NULL, NULL, NULL),
 (3, 305, 39, 0, NULL, 'SN3003', NULL, NULL, NULL, NULL);

INSERT INTO TRACETREE.NODES VALUES
 (3, 300, 300, CURRENT_TIMESTAMP, 'Y', NULL, 306, NULL),
 (3, 306, 306, CURRENT_TIMESTAMP, 'N', NULL, 307, 304),
 (3, 307, 307, CURRENT_TIMESTAMP, 'N', NULL, 301, NULL),
 (3, 301, 301, CURRENT_TIMESTAMP, 'N', NULL, 302, NULL),
 (3, 302, 302, CURRENT_TIMESTAMP, 'N', NULL, 303, NULL),
 (3, 303, 303, CURRENT_TIMESTAMP, 'N', NULL, NULL, NULL),
 (3, 304, 304, CURRENT_TIMESTAMP, 'N', NULL, NULL, 305),
 (3, 305, 305, CURRENT_TIMESTAMP, 'N', NULL, NULL, NULL);
