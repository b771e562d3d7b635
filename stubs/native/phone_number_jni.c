/*
 * Stand-in for libphone-number-jni (outside code, not in the tree): the number -> place lookup
 * behind com.evtenor.callhelper.NativeFunction.getLocationFromJni(String path, String phoneNumber).
 *
 * Data: a plain UTF-8 text file, one "prefix place" a line (lines starting with '#' are comments);
 * the longest prefix of the number's digits wins ("+86"/"0086" in front is dropped first).
 * The file is read from `path`; when that cannot be opened, from phone_local.txt beside this
 * library. Returns the place as UTF-8 bytes, or null when no prefix matches.
 *
 * Build: gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
 *            -o libphone-number-jni.so phone_number_jni.c -ldl
 */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define DATA_NAME "phone_local.txt"

static FILE *open_data(JNIEnv *env, jstring path)
{
	FILE *f = NULL;
	if (path != NULL) {
		const char *p = (*env)->GetStringUTFChars(env, path, NULL);
		f = fopen(p, "r");
		(*env)->ReleaseStringUTFChars(env, path, p);
	}
	if (f == NULL) {
		Dl_info info;
		if (dladdr((void *) open_data, &info) && info.dli_fname != NULL) {
			char file[4096];
			const char *slash = strrchr(info.dli_fname, '/');
			int dir = slash != NULL ? (int) (slash - info.dli_fname) + 1 : 0;
			snprintf(file, sizeof file, "%.*s%s", dir, info.dli_fname, DATA_NAME);
			f = fopen(file, "r");
		}
	}
	return f;
}

/* Keeps the digits of the number, without a leading +86 / 0086. */
static void number_digits(const char *number, char *digits, size_t size)
{
	size_t n = 0;
	if (strncmp(number, "+86", 3) == 0) {
		number += 3;
	} else if (strncmp(number, "0086", 4) == 0) {
		number += 4;
	}
	for (; *number != '\0' && n + 1 < size; number++) {
		if (*number >= '0' && *number <= '9') {
			digits[n++] = *number;
		}
	}
	digits[n] = '\0';
}

JNIEXPORT jbyteArray JNICALL
Java_com_evtenor_callhelper_NativeFunction_getLocationFromJni(JNIEnv *env, jclass cls,
		jstring path, jstring phoneNumber)
{
	char digits[64], line[512], best[256];
	size_t bestLen = 0, digitsLen;
	const char *number;
	FILE *f;
	jbyteArray result;
	(void) cls;

	if (phoneNumber == NULL) {
		return NULL;
	}
	number = (*env)->GetStringUTFChars(env, phoneNumber, NULL);
	number_digits(number, digits, sizeof digits);
	(*env)->ReleaseStringUTFChars(env, phoneNumber, number);
	digitsLen = strlen(digits);
	if (digitsLen == 0 || (f = open_data(env, path)) == NULL) {
		return NULL;
	}
	while (fgets(line, sizeof line, f) != NULL) {
		size_t prefixLen = strcspn(line, " \t\r\n");
		char *place;
		if (line[0] == '#' || prefixLen == 0 || prefixLen <= bestLen || prefixLen > digitsLen
				|| strncmp(line, digits, prefixLen) != 0) {
			continue;
		}
		place = line + prefixLen;
		place += strspn(place, " \t");
		place[strcspn(place, "\r\n")] = '\0';
		if (*place != '\0') {
			snprintf(best, sizeof best, "%s", place);
			bestLen = prefixLen;
		}
	}
	fclose(f);
	if (bestLen == 0) {
		return NULL;
	}
	result = (*env)->NewByteArray(env, (jsize) strlen(best));
	(*env)->SetByteArrayRegion(env, result, 0, (jsize) strlen(best), (const jbyte *) best);
	return result;
}
