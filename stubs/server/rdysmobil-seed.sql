-- Stand-in app data: login, settings, print designs, a tracking label, and documents of every kind in every state.
-- Branch and warehouse texts are the app's spinner texts: '000, MERKEZ', '000, ANA DEPO', '001, YEDEK DEPO',
-- '001, ŞUBE', '002, ŞUBE DEPO' (see logodb-seed.sql).
SET SCHEMA RDYSMOBIL;

INSERT INTO FIRMA (ERPDB, APPDB, URETIMDB, FIRMPREFIX, FIRMNR, PERIODPREFIX, STOCKPREFIX) VALUES
  ('LOGODB', 'RDYSMOBIL', 'URETIMDB', 'LG_001', '1', 'LG_001_01', 'LV_001_01');
INSERT INTO KULLANICI (FIRMAREF, KOD, SIFRE, YETKI, ONAYYETKI, KAYNAK, HEDEF) VALUES
  (1, 'admin', '1234', '_7_9_10_11_12_22_23_24_', '', '000, MERKEZ_000, ANA DEPO', '000, MERKEZ_001, YEDEK DEPO'),
  (1, 'onay', '1234', '_11_', '_1_', '000, MERKEZ_000, ANA DEPO', '000, MERKEZ_001, YEDEK DEPO');
-- firm 2 has one branch and no warehouses, firm 3 neither (the saves of requests, receipts and counts ask for a
-- branch and a warehouse)
INSERT INTO FIRMA (ERPDB, APPDB, URETIMDB, FIRMPREFIX, FIRMNR, PERIODPREFIX, STOCKPREFIX) VALUES
  ('LOGODB', 'RDYSMOBIL', 'URETIMDB', 'LG_001', '2', 'LG_001_01', 'LV_001_01'),
  ('LOGODB', 'RDYSMOBIL', 'URETIMDB', 'LG_001', '3', 'LG_001_01', 'LV_001_01');
INSERT INTO KULLANICI (FIRMAREF, KOD, SIFRE, YETKI, ONAYYETKI, KAYNAK, HEDEF) VALUES
  (2, 'firma2', '1234', '_7_22_', '', '000, BÖLGE_', ''), (3, 'firma3', '1234', '_7_22_', '', '', '');
INSERT INTO AYARLAR (NAME, "VALUE") VALUES
  ('AYNIMALZEMEBIRLESTIR', '1'), ('FIRMAIRSFLAG', '0'), ('SIPFAZLASEVK', '0'), ('SIPKISMISEVK', '1'),
  ('ONAYAMBARCARIDEGISTIR', '0');

INSERT INTO REPORTDESIGN (REPNAME, REPTYPE) VALUES
  ('Depo Transfer Etiketi', 1), ('Malzeme Çıkış Etiketi', 3), ('İrsaliye Etiketi', 3), ('Sevkiyat Etiketi', 4);
INSERT INTO IZLEKOD (IZLEKOD, ITEMREF, BARKOD, MIKTAR, BIRIM, BIRIMREF) VALUES
  ('IZ-0001', 1, '8690000000028', 1, 'KOLI', 2);

-- depot transfers: 1 waiting for approval (ONAY 3), 2 approved (4), 3 posted (5), 4 requested on the device and waiting
-- (ONAY 3: transfer quantities 0, no serials chosen yet)
INSERT INTO DEPOTRANSFIS (FISNO, GISYERI, GAMBAR, CISYERI, CAMBAR, C06, C07, TARIH, CRKOD, CARI, CARIREF, C12, C13, KULLANICI,
  ONAY, ACK, C17, PLACE, C19) VALUES
  ('DT-240510-01', '000, MERKEZ', '001, YEDEK DEPO', '000, MERKEZ', '000, ANA DEPO', '0', '', '2024-05-10 09:30:00', '', '', 0,
   '', '', 'admin', 3, 'Raf düzenlemesi', '0', '1', ''),
  ('DT-240511-01', '001, ŞUBE', '002, ŞUBE DEPO', '000, MERKEZ', '000, ANA DEPO', '0', '', '2024-05-11 14:00:00', '', '', 0,
   '', '', 'admin', 4, 'Şubeye sevk', '0', '1', ''),
  ('DT-240512-01', '000, MERKEZ', '001, YEDEK DEPO', '000, MERKEZ', '000, ANA DEPO', '0', '', '2024-05-12 10:15:00',
   '120.01.001', 'Anadolu Gıda Ltd. Şti.', 1, '', '', 'admin', 5, 'İşlenmiş fiş', '0', '1', ''),
  ('DT-240513-01', '000, MERKEZ', '001, YEDEK DEPO', '000, MERKEZ', '000, ANA DEPO', '0', '', '2024-05-13 08:45:00', '', '', 0,
   '', '', 'admin', 3, 'Servis talebi', '0', '1', '');
INSERT INTO DEPOTRANS (KULLANICI, ITEMREF, CODE, NAME, BIRIM, BIRIMREF, BSETREF, MIKTAR, C09, C10, C11, FISREF, TRACKTYPE,
  BARCODE, TMIKTAR) VALUES
  ('admin', 1, 'STK-001', 'Çay Bardağı', 'ADET', 1, 1, 10, '0', '0', '', 1, 0, '8690000000011', 10),
  ('admin', 2, 'STK-002', 'Zeytinyağı 1 L', 'ADET', 1, 1, 5, '0', '0', '', 1, 1, '8690000000035', 5),
  ('admin', 5, 'STK-005', 'Toz Şeker 1 KG', 'ADET', 1, 1, 20, '0', '0', '', 2, 0, '8690000000059', 20),
  ('admin', 3, 'STK-003', 'Elektrikli Süpürge', 'ADET', 1, 1, 1, '0', '0', '', 3, 2, '8690000000042', 1),
  ('admin', 1, 'STK-001', 'Çay Bardağı', 'ADET', 1, 1, 0, '0', '0', '', 4, 0, '8690000000011', 6),
  ('admin', 3, 'STK-003', 'Elektrikli Süpürge', 'ADET', 1, 1, 0, '0', '0', '', 4, 2, '8690000000042', 2);

-- goods receipts: 1 open, 2 posted
INSERT INTO KMKFIS (C01, FISNO, BNO, TARIH, CARIREF, CARIKODU, UNVAN, ISYERI, AMBAR, ACK, C11, C12, KULLANICI, C14, DRM,
  KDVTOPLAM, MATRAHTOPLAM, NETTOPLAM, C29, C30, C31, C32, C33, C34) VALUES
  ('0', 'MK-240513-01', 'IRS-5501', '2024-05-13 11:00:00', 3, '320.01.001', 'Marmara Tedarik A.Ş.', '000, MERKEZ',
   '000, ANA DEPO', 'Siparişli alım', '0', '0', 'admin', '247', 0, 1170, 6700, 7870, '0', '', '', '1', '1', '1'),
  ('0', 'MK-240514-01', 'IRS-5502', '2024-05-14 16:20:00', 4, '320.01.002', 'Karadeniz Çay Ürünleri', '000, MERKEZ',
   '001, YEDEK DEPO', '', '0', '0', 'admin', '247', 1, 62.5, 625, 687.5, '0', '', '', '1', '1', '1');
INSERT INTO KMKTRANS (ITEMREF, CODE, NAME, BIRIM, BIRIMREF, BSETREF, MIKTAR, FIYAT, TUTAR, KDV, FISREF, TRACKTYPE, BARCODE,
  KULLANICI, C15, FACT1, FACT2, AMBAR, SIPREF, SIPNO, DEDUCTCODE, DEDUCTIONPART1, DEDUCTIONPART2) VALUES
  (1, 'STK-001', 'Çay Bardağı', 'ADET', 1, 1, 100, 10, 1000, 20, 1, 0, '8690000000011', 'admin', '', 1, 1, '000, ANA DEPO', 5,
   'SA-000001', '', 0, 0),
  (2, 'STK-002', 'Zeytinyağı 1 L', 'ADET', 1, 1, 10, 170, 1700, 10, 1, 1, '8690000000035', 'admin', '', 1, 1, '000, ANA DEPO', 6,
   'SA-000001', '', 0, 0),
  (4, 'STK-004', 'Beyaz Peynir', 'KG', 3, 2, 2.5, 250, 625, 10, 2, 0, '2712345', 'admin', '', 1, 1, '001, YEDEK DEPO', 7,
   'SA-000002', '', 0, 0);

-- goods issues: 1 open, 2 posted
INSERT INTO KMCFIS (C01, FISNO, BNO, TARIH, CARIREF, CARIKODU, UNVAN, ISYERI, AMBAR, ACK, C11, C12, KULLANICI, C14, DRM, EBELGE,
  KDVTOPLAM, MATRAHTOPLAM, NETTOPLAM, C29, C30, C31, C32, C33, SRCTCNO, SRCADI, SRCSOYADI, SRCPLK, SRCDORSE, TASIYICI, CUSTORDNO,
  DEDUCTIONPART1, DEDUCTIONPART2, SEVKCARIREF, SEVKCARIKOD, SEVKCARIUNVAN) VALUES
  ('0', 'MC-240515-01', 'MC-240515-01', '2024-05-15 10:00:00', 1, '120.01.001', 'Anadolu Gıda Ltd. Şti.', '000, MERKEZ',
   '000, ANA DEPO', 'Siparişe sevk', '0', '0', 'admin', '247', 0, '11', 1050, 4750, 5800, '0', '', '', '1', '', '12345678901',
   'Ahmet', 'Yılmaz', '34 ABC 123', '34 DR 456', 'ARAS', 'MS-77', '2', '3', '0', '', ''),
  ('0', 'MC-240516-01', 'MC-240516-01', '2024-05-16 15:45:00', 2, '120.01.002', 'Ege Market A.Ş.', '000, MERKEZ',
   '000, ANA DEPO', '', '0', '0', 'admin', '247', 1, '00', 131.6, 658, 789.6, '0', '', '', '1', '', '', '', '', '', '', '', '',
   '2', '3', '0', '', '');
INSERT INTO KMCTRANS (ITEMREF, CODE, NAME, BIRIM, BIRIMREF, BSETREF, MIKTAR, FIYAT, TUTAR, KDV, FISREF, TRACKTYPE, BARCODE,
  KULLANICI, WBARKOD, FACT1, FACT2, AMBAR, SIPREF, CARIREF, IZLEME, LINETYPE, SIPNO) VALUES
  (1, 'STK-001', 'Çay Bardağı', 'ADET', 1, 1, 20, 12.5, 250, 20, 1, 0, '8690000000011', 'admin', '', 1, 1, '000, ANA DEPO', 1, '1',
   '', 0, 'SS-000001'),
  (3, 'STK-003', 'Elektrikli Süpürge', 'ADET', 1, 1, 1, 4250, 4250, 20, 1, 2, '8690000000042', 'admin', '', 1, 1, '000, ANA DEPO', 3,
   '1', '', 0, 'SS-000002'),
  (5, 'STK-005', 'Toz Şeker 1 KG', 'ADET', 1, 1, 20, 32.9, 658, 10, 2, 0, '8690000000059', 'admin', '', 1, 1, '000, ANA DEPO', 4,
   '2', '', 0, 'SS-000002');

-- stock counts: 1 open, 2 posted
INSERT INTO SAYIMFIS (DRM, FISNO, TARIH, ISYERI, AMBAR, ACK, C07, C08, C09, LFREF) VALUES
  (0, 'SY-240517-01', '2024-05-17 18:00:00', '000, MERKEZ', '000, ANA DEPO', 'Ay sonu sayımı', '0', '0', '247', 0),
  (1, 'SY-240430-01', '2024-04-30 18:00:00', '000, MERKEZ', '001, YEDEK DEPO', 'Nisan sayımı', '0', '0', '247', 0);
INSERT INTO SAYIMTRANS (FISREF, PARENT_LINE, LINE, ITEMREF, CODE, NAME, BIRIM, BIRIMREF, BSETREF, STOKMIKTAR, SAYIMMIKTAR,
  LOTTRANSREF, SLREF, LOTNO, LOTACK, KMIKTAR, FMIKTAR, EMIKTAR, TRACKTYPE, FIYAT, TUTAR, KDV, FACT1, FACT2, AMBAR, KDVTUTAR,
  MATRAH, NETTUTAR, TOPIND, GFH, GFHTOPLAM) VALUES
  (1, 0, 0, 1, 'STK-001', 'Çay Bardağı', 'ADET', 1, 1, 150, 148, 0, 0, '', '', 0, 0, 2, 0, 12.5, 1850, 20, 1, 1, '000, ANA DEPO',
   370, 1850, 2220, 0, '', 0),
  (1, 1, 0, 2, 'STK-002', 'Zeytinyağı 1 L', 'ADET', 1, 1, 50, 0, 0, 0, '', '', 0, 0, 0, 1, 0, 0, 0, 1, 1, '000, ANA DEPO',
   0, 0, 0, 0, '', 0),
  (1, 1, 1, 2, 'STK-002', 'Zeytinyağı 1 L', 'ADET', 1, 1, 50, 30, 1, 1, 'LOT-2024-01', 'Ocak 2024 hasadı', 30, 0, 0, 1, 185,
   9250, 10, 1, 1, '000, ANA DEPO', 925, 9250, 10175, 0, '', 0),
  (2, 0, 0, 5, 'STK-005', 'Toz Şeker 1 KG', 'ADET', 1, 1, 0, 0, 0, 0, '', '', 0, 0, 0, 0, 32.9, 0, 10, 1, 1, '001, YEDEK DEPO',
   0, 0, 0, 0, '', 0);

-- requests: 1 open, 2 posted
INSERT INTO TALEPFIS (DRM, FISNO, TARIH, BNO, PROJEKOD, PROJEREF, PERKOD, PERREF, ISYERI, AMBAR, KULREF, KUL, LFREF, PLACE) VALUES
  (0, 'TL-240518-01', '2024-05-18 09:00:00', 'TL-240518-01', '', 0, '', 0, '000, MERKEZ', '000, ANA DEPO', 0, '', 0, '1'),
  (1, 'TL-240519-01', '2024-05-19 09:00:00', 'TL-240519-01', '', 0, '', 0, '001, ŞUBE', '002, ŞUBE DEPO', 0, '', 0, '1');
INSERT INTO TALEPTRANS (ITEMREF, CODE, NAME, BIRIM, BIRIMREF, BSETREF, MIKTAR, FIYAT, TUTAR, KDV, FISREF, TRACKTYPE, BARCODE,
  KULLANICI, C15, FACT1, FACT2, AMBAR) VALUES
  (1, 'STK-001', 'Çay Bardağı', 'KOLI', 2, 1, 3, 0, 0, 20, 1, 0, '8690000000028', 'admin', '', 1, 12, '000, ANA DEPO'),
  (5, 'STK-005', 'Toz Şeker 1 KG', 'ADET', 1, 1, 40, 0, 0, 10, 1, 0, '8690000000059', 'admin', '', 1, 1, '000, ANA DEPO'),
  (2, 'STK-002', 'Zeytinyağı 1 L', 'ADET', 1, 1, 12, 0, 0, 10, 2, 1, '8690000000035', 'admin', '', 1, 1, '002, ŞUBE DEPO');

-- shipment plans: 1 being planned (DRM 0), 2 planned (DRM 1, lot quantities complete), 3 completed (DRM 3),
-- 4 planned (DRM 1) with a serial loaded but not chosen
INSERT INTO SEVKIYATFIS (DRM, TARIH, FISNO, ISYERI, AMBAR, SEVKACK, SEVKARACPLAKA, SEVKSOFORADI, SEVKSOFORSOYADI, SEVKSOFORTCKNO,
  SEVKADRES, SEVKILCE, SEVKIL, SEVKPOSTAKOD, ARACTON, ARACMETREKUP, PLANAGIRLIKTOPLAM, PLANHACIMTOPLAM, SEVKAGIRLIKTOPLAM,
  SEVKHACIMTOPLAM) VALUES
  (0, '2024-05-20 08:00:00', 'SV-0001', '000, MERKEZ', '000, ANA DEPO', 'Sabah sevkiyatı', '34 SVK 01', 'Mehmet', 'Öztürk',
   '11111111110', 'Atatürk Cad. No:1', 'Kadıköy', 'İSTANBUL', '34710', 3.5, 18, 26, 0.9, 0, 0),
  (1, '2024-05-21 08:00:00', 'SV-0002', '000, MERKEZ', '000, ANA DEPO', 'İzmir hattı', '35 SVK 02', 'Ayşe', 'Çelik',
   '22222222220', 'Gazi Bulvarı No:5', 'Konak', 'İZMİR', '35250', 7.5, 30, 15, 0.6, 15, 0.6),
  (3, '2024-05-15 08:00:00', 'SV-0003', '000, MERKEZ', '000, ANA DEPO', 'Tamamlanan sevkiyat', '34 SVK 03', 'Ali', 'Şahin',
   '33333333330', 'Atatürk Cad. No:1', 'Kadıköy', 'İSTANBUL', '34710', 3.5, 18, 20, 0.4, 20, 0.4),
  (1, '2024-05-22 08:00:00', 'SV-0004', '000, MERKEZ', '000, ANA DEPO', 'Ankara hattı', '06 SVK 04', 'Can', 'Yıldız',
   '44444444440', 'Kızılay Meydanı No:2', 'Çankaya', 'ANKARA', '06420', 3.5, 18, 6, 0.4, 6, 0.4);
INSERT INTO SEVKIYAT (FISREF, ITEMREF, CODE, NAME, BIRIM, BIRIMREF, BSETREF, MIKTAR, FIYAT, TUTAR, KDV, TRACKTYPE, BARCODE, FACT1,
  FACT2, ISYERI, AMBAR, KDVDHL, KDVTUTAR, MATRAH, NETTUTAR, TOPIND, SIPREF, CARIREF, CARIKOD, CARI, SEVKKOD, SEVKACK, SEVKTARIH,
  SEVKARACPLAKA, SEVKSOFORADI, SEVKSOFORSOYADI, SEVKSOFORTCKNO, SEVKADRESREF, SEVKADRES, SEVKILCE, SEVKIL, SEVKPOSTAKOD, SEVKDRM,
  LFISREF, ARACTON, ARACMETREKUP, PLANMIKTAR, STOKAGIRLIKBIRIM, STOKAGIRLIKFACT1, STOKAGIRLIKFACT2, STOKHACIMBIRIM,
  STOKHACIMFACT1, STOKHACIMFACT2, PLANSTOKAGIRLIK, PLANAGIRLIK, PLANSTOKHACIM, PLANHACIM, SEVKSTOKAGIRLIK, SEVKAGIRLIK,
  SEVKSTOKHACIM, SEVKHACIM) VALUES
  (1, 1, 'STK-001', 'Çay Bardağı', 'ADET', 1, 1, 0, 12.5, 0, 20, 0, '8690000000011', 1, 1, '000, MERKEZ', '000, ANA DEPO', 0, 0, 0,
   0, 0, 1, 1, '120.01.001', 'Anadolu Gıda Ltd. Şti.', 'SV-0001', 'Sabah sevkiyatı', '2024-05-20 08:00:00', '34 SVK 01', 'Mehmet',
   'Öztürk', '11111111110', 0, 'Atatürk Cad. No:1', 'Kadıköy', 'İSTANBUL', '34710', 0, 0, 3.5, 18, 100, 'KG', 0.2, 1, 'M3', 0.005,
   1, 0.2, 20, 0.005, 0.5, 0.2, 0, 0.005, 0),
  (1, 3, 'STK-003', 'Elektrikli Süpürge', 'ADET', 1, 1, 0, 4250, 0, 20, 2, '8690000000042', 1, 1, '000, MERKEZ', '000, ANA DEPO', 0,
   0, 0, 0, 0, 3, 2, '120.01.002', 'Ege Market A.Ş.', 'SV-0001', 'Sabah sevkiyatı', '2024-05-20 08:00:00', '34 SVK 01', 'Mehmet',
   'Öztürk', '11111111110', 0, 'Atatürk Cad. No:1', 'Kadıköy', 'İSTANBUL', '34710', 0, 0, 3.5, 18, 1, 'KG', 6, 1, 'M3', 0.4,
   1, 6, 6, 0.4, 0.4, 6, 0, 0.4, 0),
  (2, 5, 'STK-005', 'Toz Şeker 1 KG', 'ADET', 1, 1, 10, 32.9, 329, 10, 0, '8690000000059', 1, 1, '000, MERKEZ', '000, ANA DEPO', 0,
   32.9, 329, 361.9, 0, 4, 2, '120.01.002', 'Ege Market A.Ş.', 'SV-0002', 'İzmir hattı', '2024-05-21 08:00:00', '35 SVK 02', 'Ayşe',
   'Çelik', '22222222220', 0, 'Gazi Bulvarı No:5', 'Konak', 'İZMİR', '35250', 1, 0, 7.5, 30, 10, 'KG', 1, 1, 'M3', 0.001, 1,
   1, 10, 0.001, 0.01, 1, 10, 0.001, 0.01),
  (2, 2, 'STK-002', 'Zeytinyağı 1 L', 'ADET', 1, 1, 5, 185, 925, 10, 1, '8690000000035', 1, 1, '000, MERKEZ', '000, ANA DEPO', 0,
   92.5, 925, 1017.5, 0, 2, 1, '120.01.001', 'Anadolu Gıda Ltd. Şti.', 'SV-0002', 'İzmir hattı', '2024-05-21 08:00:00', '35 SVK 02',
   'Ayşe', 'Çelik', '22222222220', 0, 'Gazi Bulvarı No:5', 'Konak', 'İZMİR', '35250', 1, 0, 7.5, 30, 5, 'KG', 1, 1, 'M3', 0.001, 1,
   1, 5, 0.001, 0.005, 1, 5, 0.001, 0.005),
  (3, 1, 'STK-001', 'Çay Bardağı', 'ADET', 1, 1, 100, 12.5, 1250, 20, 0, '8690000000011', 1, 1, '000, MERKEZ', '000, ANA DEPO', 0,
   250, 1250, 1500, 0, 1, 1, '120.01.001', 'Anadolu Gıda Ltd. Şti.', 'SV-0003', 'Tamamlanan sevkiyat', '2024-05-15 08:00:00',
   '34 SVK 03', 'Ali', 'Şahin', '33333333330', 0, 'Atatürk Cad. No:1', 'Kadıköy', 'İSTANBUL', '34710', 3, 0, 3.5, 18, 100, 'KG',
   0.2, 1, 'M3', 0.004, 1, 0.2, 20, 0.004, 0.4, 0.2, 20, 0.004, 0.4),
  (4, 3, 'STK-003', 'Elektrikli Süpürge', 'ADET', 1, 1, 1, 4250, 4250, 20, 2, '8690000000042', 1, 1, '000, MERKEZ', '000, ANA DEPO',
   0, 850, 4250, 5100, 0, 3, 2, '120.01.002', 'Ege Market A.Ş.', 'SV-0004', 'Ankara hattı', '2024-05-22 08:00:00', '06 SVK 04',
   'Can', 'Yıldız', '44444444440', 0, 'Kızılay Meydanı No:2', 'Çankaya', 'ANKARA', '06420', 1, 0, 3.5, 18, 1, 'KG', 6, 1, 'M3',
   0.4, 1, 6, 6, 0.4, 0.4, 6, 6, 0.4, 0.4);

-- lots and serials of the document lines (DTRANSREF = line ID, FISREF = header ID)
INSERT INTO DEPOSERILOT (SLTRANSREF, DTRANSREF, SLREF, ITEMREF, MIKTAR, SERILOT, TIP, C08, C09, PLACE, EXPDATE, NEW, FISREF) VALUES
  (1, 2, 1, 2, 5, 'LOT-2024-01', 1, '0', '0', 1, '2027-01-31 00:00:00', 0, 1),
  (4, 4, 3, 3, 1, 'SN-0001', 2, '0', '0', 1, '1900-01-01 00:00:00', 0, 3),
  (0, 2, 2, 2, 10, 'LOT-2024-02', 1, '0', '0', 2, '1900-01-01 00:00:00', 0, 1),
  (5, 2, 4, 3, 1, 'SN-0002', 2, '0', '0', 3, '1900-01-01 00:00:00', 0, 1),
  (2, 4, 2, 2, 5, 'LOT-2024-02', 1, '0', '0', 4, '2027-02-28 00:00:00', 0, 2);
