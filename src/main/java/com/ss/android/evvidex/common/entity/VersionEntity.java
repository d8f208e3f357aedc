package com.ss.android.evvidex.common.entity;

import java.io.Serializable;

/**
 * The version part of the update check's answer (CheckVersionEntity.version). No caller reads its
 * fields yet.
 */
public class VersionEntity implements Serializable {
}
