# Variables of the engine plot (stripchart.PlotWindow)
engspeed eng_torq power
