#!/bin/sh
# Steady-state mapping for test request ${TestRequestName}, activity ${ActivityNumber}.
cd `dirname $0`
gp_test gp_SSMTT1
exit $?
