<?xml version="1.0" encoding="UTF-8"?>
<Channel_Set>
   <Set>
      <Short_Description>Basic engine</Short_Description>
      <Long_Description>Basic engine channels: fuel and exhaust</Long_Description>
   </Set>
   <AI_Channel>
      <Channel_Name>fuel_temp</Channel_Name>
      <Units>DEG_F</Units>
      <Channel_Description>Fuel temperature</Channel_Description>
   </AI_Channel>
   <AI_Channel>
      <Channel_Name>exh_press</Channel_Name>
      <Units>KPA</Units>
      <Channel_Description>Exhaust back pressure</Channel_Description>
   </AI_Channel>
   <AO_Channel>
      <Channel_Name>fuel_pump_cmd</Channel_Name>
      <Units>PCT</Units>
      <Channel_Description>Fuel pump demand</Channel_Description>
   </AO_Channel>
   <DI_Channel>
      <Channel_Name>fuel_low</Channel_Name>
      <Channel_Description>Fuel level low switch</Channel_Description>
   </DI_Channel>
   <DO_Channel>
      <Channel_Name>fuel_pump_on</Channel_Name>
      <Channel_Description>Fuel pump relay</Channel_Description>
   </DO_Channel>
</Channel_Set>
