-- Schema of the triple store on Apache Derby. Statements end with ';'.
CREATE TABLE w_namespace (
  id INTEGER GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
  namespace VARCHAR(4000) NOT NULL);

-- values: URIs, and literals of every datatype in their lexical form, found by the SHA-1 hash
CREATE TABLE w_uri (
  id INTEGER GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
  namespace_id INTEGER NOT NULL REFERENCES w_namespace (id),
  uri VARCHAR(4000) NOT NULL,
  hash VARCHAR(40) NOT NULL);
CREATE UNIQUE INDEX w_uri_hash ON w_uri (hash);

CREATE TABLE w_literal (
  id INTEGER GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
  small VARCHAR(32672),
  hash VARCHAR(40) NOT NULL);
CREATE UNIQUE INDEX w_literal_hash ON w_literal (hash);

-- language tags of plain literals (7.0 store)
CREATE TABLE w_locale (
  id INTEGER GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
  lang VARCHAR(64) NOT NULL);

-- one record per version of a partition (a partition is the id of its URI)
CREATE TABLE w_dbversion (
  id INTEGER NOT NULL,
  partition_id INTEGER NOT NULL,
  user_name VARCHAR(256),
  change_time TIMESTAMP,
  submission_id VARCHAR(256),
  change_list_id VARCHAR(256),
  schema_namespace_id INTEGER,
  schema_revision INTEGER NOT NULL,
  PRIMARY KEY (id, partition_id));

-- a statement is asserted from version_from up to, not including, version_to
CREATE TABLE w_statement (
  subj_id INTEGER NOT NULL,
  pred_id INTEGER NOT NULL,
  obj_id INTEGER NOT NULL,
  obj_type INTEGER NOT NULL,
  partition_id INTEGER NOT NULL,
  version_from INTEGER NOT NULL,
  version_to INTEGER NOT NULL);
CREATE INDEX w_statement_subj ON w_statement (partition_id, subj_id);
CREATE INDEX w_statement_obj ON w_statement (partition_id, obj_id);
CREATE INDEX w_statement_to ON w_statement (partition_id, version_to);

-- large artifacts (LobStore); also the lock that serializes value writes
CREATE TABLE w_artifact_blob (
  id INTEGER NOT NULL PRIMARY KEY,
  content BLOB);
