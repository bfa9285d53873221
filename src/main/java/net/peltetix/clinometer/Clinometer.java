/*
 * Application class that adds nothing to BaseApplication.
 */
package net.peltetix.clinometer;

import base.BaseApplication;

public final class Clinometer extends BaseApplication {}
