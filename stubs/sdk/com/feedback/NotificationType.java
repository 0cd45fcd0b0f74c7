// Stand-in for Umeng's feedback SDK: how a new reply would be announced.
package com.feedback;

public enum NotificationType {
	AlertDialog
}
