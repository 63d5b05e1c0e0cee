package com.sytaria.cyflex.cui.msu.maximo;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Down time part of a work order; nothing in CyFlex fills it, so it stays out of the JSON.
 */
@Data
@NoArgsConstructor
public class DownTimeReport {
}
