#!/bin/sh
# ESTC raw data run for test request ${TestRequestName}, activity ${ActivityNumber}.
cd `dirname $0`
. ./voltage_setup.sh
. ./set_crank_vars.sh
echo "Running ESTC raw data collection (activity ${ActivityNumber})"
exit 0
