-- Schema and seed rows of SHMOOP_CLIENT.db, run by DataBaseHelper.onCreate (statements end with a semicolon)
CREATE TABLE userProperties (
  key TEXT PRIMARY KEY NOT NULL,
  value TEXT NOT NULL DEFAULT ''
);

CREATE TABLE book (
  id INTEGER PRIMARY KEY,
  author_id INTEGER,
  title TEXT,
  description TEXT,
  book_icon INTEGER,
  book_icon_image TEXT,
  background_mindmap INTEGER,
  background_mindmap_image TEXT,
  pictogramBackground INTEGER,
  pictogramBackground_image TEXT,
  status TEXT,
  row_flag TEXT,
  price INTEGER,
  created INTEGER,
  modified INTEGER
);

CREATE TABLE contents (
  id INTEGER PRIMARY KEY,
  book_id INTEGER NOT NULL,
  wheel_id TEXT,
  title TEXT NOT NULL DEFAULT '',
  subtitle TEXT,
  description TEXT,
  connection_type TEXT,
  pictogram_id INTEGER,
  pictogram_image TEXT,
  pictogramBackground INTEGER,
  pictogramBackground_image TEXT,
  parent_content_id INTEGER NOT NULL DEFAULT 0,
  sort REAL DEFAULT 0,
  mindmap_angle INTEGER DEFAULT 0,
  distance REAL DEFAULT 0,
  status INTEGER DEFAULT 0,
  grade INTEGER DEFAULT 0,
  row_flag TEXT,
  created TEXT,
  modified TEXT
);

CREATE TABLE contentsAlbum (
  id INTEGER PRIMARY KEY,
  content_id INTEGER,
  sort INTEGER,
  picture TEXT,
  equation TEXT
);

CREATE TABLE contentsVideo (
  id INTEGER PRIMARY KEY,
  content_id INTEGER,
  video TEXT,
  title TEXT,
  thumbnail_url TEXT,
  duration INTEGER,
  uploaded_type TEXT
);

CREATE TABLE learningActual (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  type TEXT NOT NULL,
  book_id INTEGER NOT NULL,
  content_id INTEGER NOT NULL,
  video_id INTEGER NOT NULL DEFAULT 0,
  sync_flag TEXT NOT NULL DEFAULT '0',
  created DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  UNIQUE (type, book_id, content_id, video_id)
);

CREATE TABLE learningProgress (
  type TEXT,
  lecture_id TEXT,
  done INTEGER NOT NULL DEFAULT 0,
  done_date INTEGER
);

INSERT INTO userProperties (key, value) VALUES
  ('_id', ''),
  ('about_me', ''),
  ('accessToken', ''),
  ('bgm', '1'),
  ('country', ''),
  ('country_code', ''),
  ('device_information', ''),
  ('join_way', '1'),
  ('joinway', '0'),
  ('level', '1'),
  ('master_user_id', ''),
  ('mysql_user_id', ''),
  ('name', ''),
  ('obj_user_id', ''),
  ('profile_picture', ''),
  ('replace_sync_id', '0'),
  ('school', ''),
  ('sound', '1'),
  ('sync_book', '0'),
  ('sync_id', '0'),
  ('sync_time', '0'),
  ('social_user_id', ''),
  ('username', ''),
  ('isPaidMindMap', ''),
  ('email', '');
