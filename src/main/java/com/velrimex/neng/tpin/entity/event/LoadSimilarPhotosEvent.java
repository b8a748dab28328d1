/*
 * An empty marker type whose class alone identifies the event it signals.
 */
package com.velrimex.neng.tpin.entity.event;

public class LoadSimilarPhotosEvent {
}
