-- Schema of the STAM database. Sent to the server at every login (Updater, instruction 2),
-- so every statement is idempotent.

CREATE TABLE IF NOT EXISTS users (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(64) NOT NULL,
    password VARCHAR(64) NOT NULL,
    address VARCHAR(255),
    phone VARCHAR(32),
    status INT DEFAULT 0 NOT NULL,
    access INT DEFAULT 0 NOT NULL
);

CREATE TABLE IF NOT EXISTS areas (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(64) NOT NULL
);

CREATE TABLE IF NOT EXISTS user2area (
    id INT AUTO_INCREMENT PRIMARY KEY,
    user_id INT NOT NULL,
    area_id INT NOT NULL
);

CREATE TABLE IF NOT EXISTS subscribers (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(128) NOT NULL,
    address VARCHAR(255),
    priority INT DEFAULT 0 NOT NULL
);

CREATE TABLE IF NOT EXISTS identifiers (
    identifier INT PRIMARY KEY,
    type INT DEFAULT 0 NOT NULL,
    subscriber INT NOT NULL
);

CREATE TABLE IF NOT EXISTS events (
    id INT AUTO_INCREMENT PRIMARY KEY,
    subscriber INT DEFAULT 0 NOT NULL,
    ident INT DEFAULT 0 NOT NULL,
    kind INT NOT NULL,
    code VARCHAR(8),
    zone INT DEFAULT 0 NOT NULL,
    text VARCHAR(255),
    system_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,
    serve INT DEFAULT 0 NOT NULL,
    who_serve VARCHAR(64),
    active INT DEFAULT 1 NOT NULL,
    delayed INT DEFAULT 0 NOT NULL
);

CREATE TABLE IF NOT EXISTS config (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(32) NOT NULL,
    val VARCHAR(64),
    kind INT DEFAULT 0 NOT NULL,
    serial VARCHAR(64),
    beeper BOOLEAN DEFAULT FALSE NOT NULL,
    ring INT DEFAULT 0 NOT NULL,
    version INT DEFAULT 0 NOT NULL,
    time INT DEFAULT 0 NOT NULL,
    count INT DEFAULT 0 NOT NULL,
    failure INT DEFAULT 0 NOT NULL,
    filter INT DEFAULT 0 NOT NULL
);

CREATE TABLE IF NOT EXISTS properties (
    name VARCHAR(64) PRIMARY KEY,
    val VARCHAR(1024)
);

CREATE TABLE IF NOT EXISTS sms_control (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(64) NOT NULL,
    text VARCHAR(255)
);
