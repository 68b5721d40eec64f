-- project_v2.sqlite: a project's content, copied to project_v2_<projectId>.sqlite and filled by the server's sqlCommands.
-- SELECT * readers (AppConfig.loadDatabase) rely on the column order of res_string, res_string_translation, res_image and res_link.
CREATE TABLE res_module (
    template_id INTEGER NOT NULL,
    module_id INTEGER NOT NULL,
    parent_template_id INTEGER,
    parent_module_id INTEGER,
    sort_order INTEGER,
    flags INTEGER,
    PRIMARY KEY (template_id, module_id)
);
CREATE TABLE res_string (
    module_template_id INTEGER NOT NULL,
    module_id INTEGER NOT NULL,
    string_id INTEGER NOT NULL,
    string_value TEXT,
    PRIMARY KEY (module_template_id, module_id, string_id)
);
CREATE TABLE res_string_translation (
    module_template_id INTEGER NOT NULL,
    module_id INTEGER NOT NULL,
    string_id INTEGER NOT NULL,
    string_value TEXT,
    PRIMARY KEY (module_template_id, module_id, string_id)
);
CREATE TABLE res_image (
    template_id INTEGER NOT NULL,
    module_id INTEGER NOT NULL,
    image_id INTEGER NOT NULL,
    file_name TEXT,
    PRIMARY KEY (template_id, module_id, image_id)
);
CREATE TABLE res_link (
    module_template_id INTEGER NOT NULL,
    module_id INTEGER NOT NULL,
    link_id INTEGER NOT NULL,
    linked_module_id INTEGER,
    PRIMARY KEY (module_template_id, module_id, link_id)
);
CREATE TABLE res_multilink (
    parent_template_id INTEGER NOT NULL,
    parent_module_id INTEGER NOT NULL,
    child_template_id INTEGER NOT NULL,
    child_module_id INTEGER NOT NULL,
    sort_order INTEGER,
    PRIMARY KEY (parent_template_id, parent_module_id, child_template_id, child_module_id)
);
