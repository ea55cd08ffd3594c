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
    version VARCHAR(32),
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

CREATE TABLE IF NOT EXISTS manipulator_access (
    user_id INT NOT NULL
);

CREATE TABLE IF NOT EXISTS notification (
    protocol VARCHAR(16) NOT NULL,
    outbox VARCHAR(16) DEFAULT '' NOT NULL,
    provider VARCHAR(128) NOT NULL,
    settings VARCHAR(16384),
    PRIMARY KEY (protocol, outbox)
);

-- Subscriber configuration (identifier definitions, zones and their actions and time tables, GSM,
-- tests, ETHM entries, custom CID codes, Viver devices). Relations of a zone or a GSM entry go
-- with it (ON DELETE CASCADE).
CREATE TABLE IF NOT EXISTS definitions (
    id INT AUTO_INCREMENT PRIMARY KEY,
    identifier INT NOT NULL,
    type INT DEFAULT 0 NOT NULL,
    code VARCHAR(8),
    decode VARCHAR(8),
    ss VARCHAR(8),
    ccc VARCHAR(8),
    name VARCHAR(128)
);

CREATE TABLE IF NOT EXISTS partitions (
    identifier INT NOT NULL,
    zone INT NOT NULL,
    PRIMARY KEY (identifier, zone)
);

CREATE TABLE IF NOT EXISTS actions (
    id INT AUTO_INCREMENT PRIMARY KEY,
    identifier INT NOT NULL,
    zone INT NOT NULL,
    kind INT NOT NULL,
    d1 VARCHAR(255), d2 VARCHAR(255), d3 VARCHAR(255), d4 VARCHAR(255), d5 VARCHAR(255),
    FOREIGN KEY (identifier, zone) REFERENCES partitions (identifier, zone) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS tabletime (
    id INT AUTO_INCREMENT PRIMARY KEY,
    identifier INT NOT NULL,
    zone INT NOT NULL,
    weekday INT NOT NULL,
    start_min INT NOT NULL,
    end_min INT NOT NULL,
    FOREIGN KEY (identifier, zone) REFERENCES partitions (identifier, zone) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS tabletime_ex (
    id INT AUTO_INCREMENT PRIMARY KEY,
    identifier INT NOT NULL,
    zone INT NOT NULL,
    ex_date DATE NOT NULL,
    start_min INT NOT NULL,
    end_min INT NOT NULL,
    FOREIGN KEY (identifier, zone) REFERENCES partitions (identifier, zone) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS gsm (
    identifier INT PRIMARY KEY,
    phone VARCHAR(32) NOT NULL
);

CREATE TABLE IF NOT EXISTS sms (
    id INT AUTO_INCREMENT PRIMARY KEY,
    identifier INT NOT NULL REFERENCES gsm (identifier) ON DELETE CASCADE,
    kind INT NOT NULL,
    phone VARCHAR(32)
);

CREATE TABLE IF NOT EXISTS gsm_sms_control (
    id INT AUTO_INCREMENT PRIMARY KEY,
    identifier INT NOT NULL REFERENCES gsm (identifier) ON DELETE CASCADE,
    name VARCHAR(64) NOT NULL,
    text VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS tests (
    id INT AUTO_INCREMENT PRIMARY KEY,
    identifier INT NOT NULL,
    period INT NOT NULL
);

CREATE TABLE IF NOT EXISTS ethm (
    id INT AUTO_INCREMENT PRIMARY KEY,
    identifier INT NOT NULL,
    ip VARCHAR(15),
    address INT NOT NULL,
    record_nr INT NOT NULL
);

CREATE TABLE IF NOT EXISTS user_cid_code (
    id INT AUTO_INCREMENT PRIMARY KEY,
    identifier INT NOT NULL,
    code VARCHAR(8) NOT NULL,
    text VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS viver_device (
    id INT AUTO_INCREMENT PRIMARY KEY,
    identifier INT NOT NULL UNIQUE,
    vav_id VARCHAR(8) NOT NULL,
    password VARCHAR(32)
);

CREATE TABLE IF NOT EXISTS viver_definition (
    id INT AUTO_INCREMENT PRIMARY KEY,
    device INT NOT NULL REFERENCES viver_device (id) ON DELETE CASCADE,
    input INT NOT NULL,
    code VARCHAR(32),
    active BOOLEAN DEFAULT FALSE NOT NULL
);
