-- user_v3.sqlite: per-project user data, copied to userdb_v3_<projectId>.sqlite; read and written by Models/modules/ModuleStatus, Models/DatabaseManager
CREATE TABLE module_status (
    template_id INTEGER NOT NULL,
    module_id INTEGER NOT NULL,
    viewed INTEGER,
    latest_comment TEXT,
    rating INTEGER,
    bookmarked INTEGER,
    notes TEXT,
    flags INTEGER,
    visited INTEGER,
    PRIMARY KEY (template_id, module_id)
);
CREATE TABLE fav_attendee (
    attendee_id TEXT PRIMARY KEY
);
