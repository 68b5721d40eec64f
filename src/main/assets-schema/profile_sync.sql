-- profile_sync.sqlite: items waiting for or done with the profile sync, copied to profile_sync_<projectId>_<entityId>.sqlite; used by Models/sync/SyncManager
CREATE TABLE sync_data (
    sync_key TEXT NOT NULL,
    type INTEGER NOT NULL,
    data TEXT,
    client_updated TEXT,
    synced INTEGER NOT NULL DEFAULT 0,
    job_id INTEGER NOT NULL DEFAULT 0,
    PRIMARY KEY (sync_key, type)
);
