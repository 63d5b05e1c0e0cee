# Engine power supply for the run (from the Engine screen).
ENGINE_POWER_SUPPLY="${ENGINE_POWER_SUPPLY}"
export ENGINE_POWER_SUPPLY
