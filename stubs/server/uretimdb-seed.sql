-- Stand-in production orders of firm 1 with lines in warehouse '000, ANA DEPO' (the target warehouse spinner text).
SET SCHEMA URETIMDB;

INSERT INTO URETIM (TARIH, UNO, UACK, TTARIH, RKOD, RACK, ISYERI, SIPNO, CRKOD, UNVAN, FIRMNR, DRM, LFIS) VALUES
  ('2024-05-08 08:00:00', 'UE-0001', 'Hediye paketi üretimi', '2024-05-15 00:00:00', 'REC-01', 'Çay seti reçetesi', '000, MERKEZ',
   'SS-000001', '120.01.001', 'Anadolu Gıda Ltd. Şti.', 1, 0, 0),
  ('2024-05-09 08:00:00', 'UE-0002', 'Kahvaltı kolisi', '2024-05-20 00:00:00', 'REC-02', 'Kahvaltı reçetesi', '000, MERKEZ',
   '', '', '', 1, 1, 0);
INSERT INTO URETIMDETAY (URREF, REF, KOD, ACK, BIRIM, BREF, UREF, MIKTAR, IZLEME, AMBAR, TUR) VALUES
  (1, 1, 'STK-001', 'Çay Bardağı', 'ADET', 1, 1, 24, 0, '000, ANA DEPO', 1),
  (1, 5, 'STK-005', 'Toz Şeker 1 KG', 'ADET', 1, 1, 4, 0, '000, ANA DEPO', 1),
  (2, 2, 'STK-002', 'Zeytinyağı 1 L', 'ADET', 1, 1, 6, 1, '000, ANA DEPO', 1),
  (2, 4, 'STK-004', 'Beyaz Peynir', 'KG', 3, 2, 3, 0, '000, ANA DEPO', 1);
