-- Read-only PAM login of cui.SetPAMTestid (connection READONLY: user readonly, password readonly).
-- Runs after pam.sql, which creates the tables.
CREATE USER IF NOT EXISTS READONLY PASSWORD 'readonly';
GRANT SELECT ON PAM_TESTID, PAM_PSEUDO_ACCOUNT TO READONLY;
