-- Stand-in ERP data for firm 1, period 1 (see logodb-schema.sql).
SET SCHEMA LOGODB;

-- branches and warehouses of firm 1 (spinner texts: '000, MERKEZ', '000, ANA DEPO', ...)
INSERT INTO L_CAPIDIV (FIRMNR, NR, NAME) VALUES (1, 0, 'MERKEZ'), (1, 1, 'ŞUBE');
INSERT INTO L_CAPIWHOUSE (FIRMNR, NR, NAME, DIVISNR) VALUES (1, 0, 'ANA DEPO', 0), (1, 1, 'YEDEK DEPO', 0), (1, 2, 'ŞUBE DEPO', 1), (1, 5, 'SOĞUK DEPO', 1);
-- firm 2: a branch without warehouses (firm 3 has neither; see rdysmobil-seed.sql)
INSERT INTO L_CAPIDIV (FIRMNR, NR, NAME) VALUES (2, 0, 'BÖLGE');
INSERT INTO L_SHPAGENT (CODE, TITLE) VALUES ('ARAS', 'ARAS KARGO'), ('YURTICI', 'YURTİÇİ KARGO');

-- unit sets: 1 = ADET (1) / KOLI (2, 12 ADET); 2 = KG (3) / GR (4, 1/1000 KG)
INSERT INTO LG_001_UNITSETL (CODE, NAME, UNITSETREF, LINENR, MAINUNIT, CONVFACT1, CONVFACT2) VALUES
  ('ADET', 'Adet', 1, 1, 1, 1, 1), ('KOLI', 'Koli', 1, 2, 0, 1, 12),
  ('KG', 'Kilogram', 2, 1, 1, 1, 1), ('GR', 'Gram', 2, 2, 0, 1000, 1);

-- items: 1 plain, 2 lot-tracked, 3 serial-tracked, 4 weighed (scale barcode 2712345), 5 plain
INSERT INTO LG_001_ITEMS (CODE, NAME, TRACKTYPE, UNITSETREF, VAT, ORIGIN, PRODCOUNTRY) VALUES
  ('STK-001', 'Çay Bardağı', 0, 1, 20, 'TR', 'TR'),
  ('STK-002', 'Zeytinyağı 1 L', 1, 1, 10, 'TR', 'TR'),
  ('STK-003', 'Elektrikli Süpürge', 2, 1, 20, 'CN', 'CN'),
  ('STK-004', 'Beyaz Peynir', 0, 2, 10, 'TR', 'TR'),
  ('STK-005', 'Toz Şeker 1 KG', 0, 1, 10, 'TR', 'TR');
INSERT INTO LG_001_ITMUNITA (ITEMREF, LINENR, UNITLINEREF, CONVFACT1, CONVFACT2) VALUES
  (1, 1, 1, 1, 1), (1, 2, 2, 1, 12), (2, 1, 1, 1, 1), (2, 2, 2, 1, 6), (3, 1, 1, 1, 1), (4, 1, 3, 1, 1), (4, 2, 4, 1000, 1),
  (5, 1, 1, 1, 1);
-- LINENR 1 is an item's main barcode; 8690000000028 is a KOLI barcode; 2712345 is the prefix of scale barcodes
-- 2712345 + 5-digit quantity + check digit, e.g. 2712345012507 = 1.250 KG (WBARCODESHIFT 3 decimals)
INSERT INTO LG_001_UNITBARCODE (ITEMREF, UNITLINEREF, LINENR, BARCODE, WBARCODESHIFT) VALUES
  (1, 1, 1, '8690000000011', 0), (1, 2, 2, '8690000000028', 0), (2, 1, 1, '8690000000035', 0),
  (3, 1, 1, '8690000000042', 0), (4, 3, 1, '2712345', 3), (5, 1, 1, '8690000000059', 0);
INSERT INTO LG_001_PRCLIST (CARDREF, PRICE, UOMREF, ACTIVE, PRIORITY, ORDERNR, CAPIBLOCK_CREADEDDATE, CAPIBLOCK_MODIFIEDDATE) VALUES
  (1, 12.5, 1, 0, 0, 0, '2024-01-02 09:00:00', '2024-03-01 09:00:00'),
  (2, 185, 1, 0, 0, 0, '2024-01-02 09:00:00', '2024-03-01 09:00:00'),
  (3, 4250, 1, 0, 0, 0, '2024-01-02 09:00:00', '2024-03-01 09:00:00'),
  (4, 240, 3, 0, 0, 0, '2024-01-02 09:00:00', '2024-03-01 09:00:00'),
  (5, 32.9, 1, 0, 0, 0, '2024-01-02 09:00:00', '2024-03-01 09:00:00');

-- customers (120.. buyers, 320.. suppliers); CARDTYPE 22 is a group card the app leaves out
INSERT INTO LG_001_CLCARD (CARDTYPE, CODE, DEFINITION_, DEFINITION2, CITY, PROFILEID, ACCEPTEINV, ACCEPTEDESP) VALUES
  (3, '120.01.001', 'Anadolu Gıda Ltd. Şti.', 'Merkez Şube', 'İSTANBUL', 2, 1, 1),
  (3, '120.01.002', 'Ege Market A.Ş.', '', 'İZMİR', 0, 0, 0),
  (3, '320.01.001', 'Marmara Tedarik A.Ş.', '', 'BURSA', 2, 1, 0),
  (3, '320.01.002', 'Karadeniz Çay Ürünleri', '', 'RİZE', 0, 0, 0),
  (22, '900.01.001', 'Grup Şirketleri', '', 'ANKARA', 0, 0, 0);

-- orders: TRCODE 1 sales (1, 2; 5 fully shipped), 2 purchase (3, 4); all STATUS 4
INSERT INTO LG_001_01_ORFICHE (TRCODE, FICHENO, DATE_, DOCODE, CUSTORDNO, CLIENTREF, RECVREF, SOURCEINDEX, BRANCH, STATUS, NETTOTAL) VALUES
  (1, 'SS-000001', '2024-05-02 00:00:00', 'B-1001', 'MS-77', 1, 0, 0, 0, 4, 4350),
  (1, 'SS-000002', '2024-05-06 00:00:00', 'B-1002', '', 2, 1, 0, 0, 4, 10474),
  (2, 'SA-000001', '2024-05-03 00:00:00', 'A-2001', '', 3, 0, 0, 0, 4, 9250),
  (2, 'SA-000002', '2024-05-07 00:00:00', 'A-2002', '', 4, 0, 1, 0, 4, 625),
  (1, 'SS-000003', '2024-04-20 00:00:00', 'B-0999', '', 1, 0, 0, 0, 4, 125);
INSERT INTO LG_001_01_ORFLINE (STOCKREF, ORDFICHEREF, CLIENTREF, LINENO_, AMOUNT, SHIPPEDAMOUNT, PRICE, TOTAL, VAT, VATAMNT, VATMATRAH,
  UOMREF, USREF, SOURCEINDEX, BRANCH, LINENET) VALUES
  (1, 1, 1, 1, 200, 0, 12.5, 2500, 20, 500, 2500, 1, 1, 0, 0, 2500),
  (2, 1, 1, 2, 10, 0, 185, 1850, 10, 185, 1850, 1, 1, 0, 0, 1850),
  (3, 2, 2, 1, 2, 1, 4250, 8500, 20, 1700, 8500, 1, 1, 0, 0, 8500),
  (5, 2, 2, 2, 60, 20, 32.9, 1974, 10, 197.4, 1974, 1, 1, 0, 0, 1974),
  (1, 3, 3, 1, 500, 0, 10, 5000, 20, 1000, 5000, 1, 1, 0, 0, 5000),
  (2, 3, 3, 2, 25, 0, 170, 4250, 10, 425, 4250, 1, 1, 0, 0, 4250),
  (4, 4, 4, 1, 2.5, 0, 250, 625, 10, 62.5, 625, 3, 2, 1, 0, 625),
  (1, 5, 1, 1, 10, 10, 12.5, 125, 20, 25, 125, 1, 1, 0, 0, 125);

-- lots of item 2 and serials of item 3, with their stock per warehouse (INVENNO)
INSERT INTO LG_001_01_SERILOTN (ITEMREF, SLTYPE, CODE, NAME, CAPIBLOCK_CREADEDDATE) VALUES
  (2, 1, 'LOT-2024-01', 'Ocak 2024 hasadı', '2024-01-10 00:00:00'),
  (2, 1, 'LOT-2024-02', 'Şubat 2024 hasadı', '2024-02-10 00:00:00'),
  (3, 2, 'SN-0001', 'SN-0001', '2024-03-01 00:00:00'),
  (3, 2, 'SN-0002', 'SN-0002', '2024-03-01 00:00:00'),
  (3, 2, 'SN-0003', 'SN-0003', '2024-03-01 00:00:00');
INSERT INTO LG_001_01_SLTRANS (ITEMREF, SLREF, SLTYPE, DATE_, EXPDATE, REMAMOUNT, UOMREF, INVENNO, IOCODE, EXIMFCTYPE) VALUES
  (2, 1, 1, '2024-01-10 00:00:00', '2027-01-31 00:00:00', 30, 1, 0, 1, 0),
  (2, 2, 1, '2024-02-10 00:00:00', '2027-02-28 00:00:00', 20, 1, 0, 1, 0),
  (2, 1, 1, '2024-01-12 00:00:00', '2027-01-31 00:00:00', 10, 1, 1, 1, 0),
  (3, 3, 2, '2024-03-01 00:00:00', NULL, 1, 1, 0, 1, 0),
  (3, 4, 2, '2024-03-01 00:00:00', NULL, 1, 1, 0, 1, 0),
  (3, 5, 2, '2024-03-01 00:00:00', NULL, 1, 1, 2, 1, 0);

INSERT INTO LV_001_01_GNTOTST (STOCKREF, INVENNO, ONHAND) VALUES
  (1, 0, 150), (1, 1, 40), (1, 2, 25), (1, -1, 215),
  (2, 0, 50), (2, 1, 10), (2, -1, 60),
  (3, 0, 2), (3, 2, 1), (3, -1, 3),
  (4, 0, 12.5), (4, -1, 12.5),
  (5, 0, 80), (5, -1, 80);
INSERT INTO LV_001_01_STINVTOT (STOCKREF, INVENNO, DATE_, ONHAND) VALUES
  (1, 0, '2024-05-01 00:00:00', 150), (1, 1, '2024-05-01 00:00:00', 40), (1, 2, '2024-05-01 00:00:00', 25),
  (2, 0, '2024-05-01 00:00:00', 50), (2, 1, '2024-05-01 00:00:00', 10),
  (3, 0, '2024-05-01 00:00:00', 2), (3, 2, '2024-05-01 00:00:00', 1),
  (4, 0, '2024-05-01 00:00:00', 12.5), (5, 0, '2024-05-01 00:00:00', 80);
