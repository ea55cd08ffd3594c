-- Seed data of the STAM server stand-in (see StamServer.java): one constant administrator with
-- every right (access 1048575 = all bits up to area management; 16384 makes it constant),
-- a few areas, subscribers with identifiers and events.
INSERT INTO users (name, password, address, phone, status, access) VALUES ('admin', 'admin', '', '', 2, 1048575);
INSERT INTO areas (name) VALUES ('Centrum'), ('Północ'), ('Południe');
INSERT INTO subscribers (name, address, priority) VALUES
    ('Bank Spółdzielczy', 'ul. Długa 1, Kraków', 1),
    ('Sklep Jan Nowak', 'ul. Krótka 5, Kraków', 0),
    ('Szkoła nr 3', 'ul. Szkolna 3, Wieliczka', 0);
INSERT INTO identifiers (identifier, type, subscriber) VALUES (4660, 0, 1), (4661, 1, 2), (8192, 0, 3);
INSERT INTO events (subscriber, ident, kind, code, zone, text) VALUES
    (1, 4660, 1, '30', 1, 'Alarm włamaniowy'),
    (2, 4661, 4, '01', 0, 'Brak zasilania 230V');
-- Configuration of identifier 0x2000 (the source of copies) and a Viver device of 0x1234.
INSERT INTO definitions (identifier, type, code, decode, ss, ccc, name) VALUES
    (8192, 1, '30', '00', '01', '000', 'Wejście 1'), (8192, 4, '31', '00', '02', '000', 'Sabotaż');
INSERT INTO partitions (identifier, zone) VALUES (8192, 1), (8192, 2);
INSERT INTO actions (identifier, zone, kind, d1, d2, d3, d4, d5) VALUES
    (8192, 1, 1, 'Wezwij patrol', 'Zadzwoń do właściciela', '', '', ''),
    (8192, 1, 4, 'Powiadom serwis', '', '', '', ''),
    (8192, 2, 10, 'Sprawdź uzbrojenie', '', '', '', '');
INSERT INTO tabletime (identifier, zone, weekday, start_min, end_min) VALUES (8192, 1, 1, 480, 1020);
INSERT INTO tabletime_ex (identifier, zone, ex_date, start_min, end_min) VALUES (8192, 1, DATE '2024-12-24', 0, 600);
INSERT INTO gsm (identifier, phone) VALUES (8192, '600100200');
INSERT INTO sms (identifier, kind, phone) VALUES (8192, 1, '600100201');
INSERT INTO gsm_sms_control (identifier, name, text) VALUES (8192, 'Otwórz', 'OPEN');
INSERT INTO tests (identifier, period) VALUES (8192, 1440);
INSERT INTO ethm (identifier, ip, address, record_nr) VALUES (8192, '192.168.001.010', 2, 0);
INSERT INTO user_cid_code (identifier, code, text) VALUES (8192, 'E130', 'Włamanie');
INSERT INTO viver_device (identifier, vav_id, password) VALUES (4660, 'VAV00001', 'tajne');
INSERT INTO viver_definition (device, input, code, active) VALUES (1, 0, '1A', TRUE);
-- Receiver cards of the station (config rows "card": address in val, COM port in serial).
INSERT INTO config (name, val, kind, serial, beeper, ring, version, time, count, failure, filter) VALUES
    ('card', '1', 1, 'ttyS0', TRUE, 2, '2.1', 30, 3, 0, 0),
    ('card', '2', 1, 'ttyUSB0', FALSE, 0, '2.1', 30, 3, 0, 0);
