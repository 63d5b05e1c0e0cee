-- Demo data of the TRACETREE stand-in (runs after tracetree.sql).
-- Application 1 "Demo" (login TraceTreeDemo): a plant with buildings, rooms and equipment.
-- Application 2 "FFR" (login TraceTreeFFR): the file repository of part 029 with one file type, text_file.
INSERT INTO TRACETREE.APPLICATIONS VALUES (1, 'Demo', 'TRACETREEDEMO'), (2, 'FFR', 'TRACETREEFFR');
INSERT INTO TRACETREE.USERS_T VALUES (1, 1, 'admin', 'Y', 'N', 'admin', NULL), (2, 2, 'admin', 'Y', 'N', 'admin', NULL);

-- OBJECT_TYPES columns: application, type, name, class, top level, validations, name prompt, comments, display format,
-- maximum children, admin copy, admin create, category, user create, user delete, user update, user edit name.
INSERT INTO TRACETREE.OBJECT_TYPES_T VALUES
 (1, 1, 'Site', 'Instance', 'Y', NULL, 'Site name', NULL, NULL, NULL, 'Y', 'Y', 'Basic', 'Y', 'Y', 'Y', 'Y'),
 (1, 2, 'Building', 'Instance', 'N', 'Unique:siblings', 'Building name', NULL, NULL, NULL, 'Y', 'Y', 'Basic', 'Y', 'Y', 'Y', 'Y'),
 (1, 3, 'Room', 'Instance', 'N', NULL, 'Room name', NULL, NULL, NULL, 'Y', 'Y', 'Basic', 'Y', 'Y', 'Y', 'Y'),
 (1, 4, 'Equipment', 'Instance', 'N', 'Unique', 'Equipment name', NULL, NULL, NULL, 'Y', 'Y', 'Basic', 'Y', 'Y', 'Y', 'Y'),
 (2, 10, 'ffr_root', 'Instance', 'Y', NULL, 'Name', NULL, NULL, NULL, 'Y', 'Y', 'Basic', 'N', 'N', 'N', 'N'),
 (2, 11, 'folder', 'Instance', 'N', 'Unique:siblings', 'Folder name', NULL, NULL, NULL, 'Y', 'Y', 'Basic', 'Y', 'Y', 'Y', 'Y'),
 (2, 13, 'catalog', 'Instance', 'N', NULL, 'Name', NULL, NULL, NULL, 'N', 'Y', 'Basic', 'N', 'N', 'N', 'N'),
 (2, 14, 'file_type', 'Instance', 'N', NULL, 'File type', NULL, NULL, NULL, 'N', 'Y', 'Basic', 'N', 'N', 'N', 'N'),
 (2, 15, 'text_file', 'Instance', 'N', NULL, 'File name', NULL, NULL, NULL, 'Y', 'Y', 'Basic', 'Y', 'Y', 'Y', 'N');

-- OBJECT_ATTRIBUTES: application, attribute, name, description, value type, forces new object, comments, search ordering.
INSERT INTO TRACETREE.OBJECT_ATTRIBUTES_T VALUES
 (1, 1, 'SerialNumber', 'Serial number', 'S', 'N', NULL, 1),
 (1, 2, 'Calibrated', 'Calibration done', 'B', 'N', NULL, 2),
 (1, 3, 'Weight', 'Weight in kg', 'N', 'N', NULL, 3),
 (1, 4, 'CalDate', 'Date of the last calibration', 'D', 'N', NULL, 0),
 (1, 5, 'Location', 'Where to find it', 'S', 'N', NULL, 0),
 (2, 10, 'FileType', 'File type', 'S', 'N', NULL, 0),
 (2, 11, 'stored_file_id', 'Number of the stored file', 'N', 'N', NULL, 0),
 (2, 12, 'stored_dir_id', 'Directory of the stored file', 'N', 'N', NULL, 0),
 (2, 13, 'source_file_name', 'Name of the uploaded file', 'S', 'N', NULL, 1),
 (2, 14, 'source_file_path', 'Folder of the uploaded file', 'S', 'N', NULL, 0),
 (2, 15, 'source_machine', 'Machine the file came from', 'S', 'N', NULL, 0),
 (2, 16, 'source_user_id', 'User who uploaded the file', 'S', 'N', NULL, 2),
 (2, 17, 'date', 'Date of the upload', 'D', 'N', NULL, 0),
 (2, 18, 'comments', 'Comments', 'S', 'N', NULL, 3),
 (2, 19, 'compress', 'Files of this type are stored compressed', 'B', 'N', NULL, 0),
 (2, 20, 'regular_expression_filter', 'File names offered for upload', 'S', 'N', NULL, 0),
 (2, 21, 'filter_description', 'Description of the file name filter', 'S', 'N', NULL, 0);

-- OBJECT_TYPE_ATTRIBUTES: application, type, attribute, multiplicity, use, default, admin editable, admin viewable,
-- user viewable, copy when cloning, user update, display order.
INSERT INTO TRACETREE.OBJECT_TYPE_ATTRIBUTES_T VALUES
 (1, 4, 1, 1, 'REQUIRED', NULL, 'Y', 'Y', 'Y', 'N', 'Y', 1),
 (1, 4, 2, 1, 'OPTIONAL', 'N', 'Y', 'Y', 'Y', 'Y', 'Y', 2),
 (1, 4, 3, 1, 'OPTIONAL', NULL, 'Y', 'Y', 'Y', 'Y', 'Y', 3),
 (1, 4, 4, 1, 'OPTIONAL', NULL, 'Y', 'Y', 'Y', 'Y', 'Y', 4),
 (1, 2, 5, 1, 'OPTIONAL', NULL, 'Y', 'Y', 'Y', 'Y', 'Y', 1),
 (1, 3, 5, 1, 'OPTIONAL', NULL, 'Y', 'Y', 'Y', 'Y', 'Y', 1),
 (2, 15, 10, 1, 'OPTIONAL', NULL, 'N', 'Y', 'Y', 'Y', 'N', 1),
 (2, 15, 11, 1, 'OPTIONAL', '0', 'N', 'Y', 'Y', 'N', 'N', 2),
 (2, 15, 12, 1, 'OPTIONAL', '0', 'N', 'Y', 'Y', 'N', 'N', 3),
 (2, 15, 13, 1, 'OPTIONAL', NULL, 'N', 'Y', 'Y', 'Y', 'N', 4),
 (2, 15, 14, 1, 'OPTIONAL', NULL, 'N', 'Y', 'Y', 'Y', 'N', 5),
 (2, 15, 15, 1, 'OPTIONAL', NULL, 'N', 'Y', 'Y', 'Y', 'N', 6),
 (2, 15, 16, 1, 'OPTIONAL', NULL, 'N', 'Y', 'Y', 'Y', 'N', 7),
 (2, 15, 17, 1, 'OPTIONAL', '2000-01-01', 'N', 'Y', 'Y', 'Y', 'N', 8),
 (2, 15, 18, 1, 'OPTIONAL', NULL, 'Y', 'Y', 'Y', 'Y', 'Y', 9),
 (2, 14, 19, 1, 'OPTIONAL', 'N', 'Y', 'Y', 'Y', 'Y', 'N', 1),
 (2, 14, 20, 1, 'OPTIONAL', NULL, 'Y', 'Y', 'Y', 'Y', 'N', 2),
 (2, 14, 21, 1, 'OPTIONAL', NULL, 'Y', 'Y', 'Y', 'Y', 'N', 3);

-- OBJECT_CHILDREN: application, parent type, child type, required, optional, child may move.
INSERT INTO TRACETREE.OBJECT_CHILDREN_T VALUES
 (1, 1, 2, NULL, NULL, 'Y'), (1, 2, 3, NULL, NULL, 'Y'), (1, 3, 4, NULL, NULL, 'Y'), (1, 2, 4, NULL, NULL, 'Y'),
 (2, 10, 11, NULL, NULL, 'Y'), (2, 10, 13, 0, 1, 'N'), (2, 11, 11, NULL, NULL, 'Y'), (2, 11, 15, NULL, NULL, 'Y'), (2, 13, 14, NULL, NULL, 'N');

-- INSTANCES: application, oid, type, created, name, previous version, status, comments.
INSERT INTO TRACETREE.INSTANCES_T VALUES
 (1, 1, 1, CURRENT_TIMESTAMP, 'Plant', NULL, 'Active', NULL),
 (1, 2, 2, CURRENT_TIMESTAMP, 'Building A', NULL, 'Active', NULL),
 (1, 3, 2, CURRENT_TIMESTAMP, 'Building B', NULL, 'Active', NULL),
 (1, 4, 3, CURRENT_TIMESTAMP, 'Room 101', NULL, 'Active', NULL),
 (1, 5, 4, CURRENT_TIMESTAMP, 'Pump-7', NULL, 'Active', NULL),
 (1, 6, 4, CURRENT_TIMESTAMP, 'Scale-2', NULL, 'Active', NULL),
 (2, 100, 10, CURRENT_TIMESTAMP, 'Repository', NULL, 'Active', NULL),
 (2, 101, 11, CURRENT_TIMESTAMP, 'path_templates', NULL, 'Active', NULL),
 (2, 102, 13, CURRENT_TIMESTAMP, 'file_type_catalog', NULL, 'Active', NULL),
 (2, 103, 14, CURRENT_TIMESTAMP, 'text_file', NULL, 'Active', NULL),
 (2, 104, 11, CURRENT_TIMESTAMP, 'Projects', NULL, 'Active', NULL);

-- INSTANCE_ATTRIBUTE_VALUES: application, oid, attribute, occurrence, numeric, string, date, boolean, file, comments.
INSERT INTO TRACETREE.INSTANCE_ATTRIBUTE_VALUES_T VALUES
 (1, 5, 1, 0, NULL, 'SN-1001', NULL, NULL, NULL, NULL),
 (1, 5, 2, 0, NULL, NULL, NULL, 'Y', NULL, NULL),
 (1, 5, 3, 0, 12.5, NULL, NULL, NULL, NULL, NULL),
 (1, 6, 1, 0, NULL, 'SN-2002', NULL, NULL, NULL, NULL),
 (1, 6, 2, 0, NULL, NULL, NULL, 'N', NULL, NULL),
 (1, 4, 5, 0, NULL, 'Ground floor', NULL, NULL, NULL, NULL),
 (2, 103, 19, 0, NULL, NULL, NULL, 'N', NULL, NULL),
 (2, 103, 20, 0, NULL, '.*\.txt', NULL, NULL, NULL, NULL),
 (2, 103, 21, 0, NULL, 'Text files (*.txt)', NULL, NULL, NULL, NULL);

-- NODES: application, node, oid, created, root flag, comments, first child, next sibling.
INSERT INTO TRACETREE.NODES_T VALUES
 (1, 1, 1, CURRENT_TIMESTAMP, 'Y', NULL, 3, NULL),
 (1, 3, 3, CURRENT_TIMESTAMP, 'N', NULL, NULL, 2),
 (1, 2, 2, CURRENT_TIMESTAMP, 'N', NULL, 4, NULL),
 (1, 4, 4, CURRENT_TIMESTAMP, 'N', NULL, 6, NULL),
 (1, 6, 6, CURRENT_TIMESTAMP, 'N', NULL, NULL, 5),
 (1, 5, 5, CURRENT_TIMESTAMP, 'N', NULL, NULL, NULL),
 (2, 100, 100, CURRENT_TIMESTAMP, 'Y', NULL, 104, NULL),
 (2, 104, 104, CURRENT_TIMESTAMP, 'N', NULL, NULL, 102),
 (2, 102, 102, CURRENT_TIMESTAMP, 'N', NULL, 103, 101),
 (2, 101, 101, CURRENT_TIMESTAMP, 'N', NULL, NULL, NULL),
 (2, 103, 103, CURRENT_TIMESTAMP, 'N', NULL, NULL, NULL);
