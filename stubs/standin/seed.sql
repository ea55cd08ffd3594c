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
