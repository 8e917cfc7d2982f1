<?xml version="1.0" encoding="iso-8859-1"?>
<helpset version="2.0">
  <title>Guida di XMLStudio</title>
  <maps>
    <homeID>top</homeID>
    <mapref location="Map.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Indice</label>
    <type>javax.help.TOCView</type>
    <data>Toc.xml</data>
  </view>
</helpset>
