-- projects.sqlite: the list of projects (events) on the device; read and written by Models/Project, Models/ProjectList
CREATE TABLE project (
    project_id TEXT PRIMARY KEY,
    name TEXT,
    short_description TEXT,
    api_address TEXT,
    delegate_id TEXT,
    language_code TEXT,
    password_access INTEGER,
    first_name TEXT,
    last_name TEXT,
    email TEXT,
    last_access TEXT,
    icon TEXT
);
