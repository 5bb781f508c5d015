/*
 * Stand-in for the native game library "game" (the cocos2d-x game's C++ side, not in this
 * project). It answers nativeGetID with the game's configured values and logs the purchase
 * outcomes that Java hands back, through android.util.Log with the tag "game".
 */
#include <jni.h>
#include <stdio.h>

static const struct { int id; const char *value; } ids[] = {
    { 0x10014, "ca-app-pub-0000000000000000/1111111111" },  /* AdMob banner */
    { 0x10015, "mobilecore-dev-key" },                      /* MobileCore */
    { 0x10016, "marblecrush" },                              /* game id */
    { 0x10017, "http://more-games.example/more.php" },     /* more games */
    { 0x10018, "http://push-server.example/easy-apns/noti.php" }, /* notifications */
    { 0x10019, "1.0" },                                      /* version */
    { 0x1001a, "iap-public-key" },                           /* IAP key */
    { 0x10024, "chartboost-app-id" },
    { 0x10025, "chartboost-app-signature" },
    { 0x10029, "samsung-item-group" },
    { 0x10068, "google" },                                   /* channel */
    { 0x10069, "portrait" },                                 /* orientation */
    { 0x1006a, "ca-app-pub-0000000000000000/2222222222" },  /* AdMob interstitial */
    { 0x1006b, "inmobi-app-id" },
    { 0x1006c, "debug" },                                    /* debug or release */
};

JNIEXPORT jstring JNICALL Java_com_ixlabex_marblecrush_MainActivity_nativeGetID(JNIEnv *env, jclass cls, jint id) {
    for (unsigned i = 0; i < sizeof ids / sizeof ids[0]; i++)
        if (ids[i].id == id)
            return (*env)->NewStringUTF(env, ids[i].value);
    return (*env)->NewStringUTF(env, "");
}

static void logBuy(JNIEnv *env, const char *kind, jint itemId, jboolean ok) {
    char text[96];
    snprintf(text, sizeof text, "buy %s item %d finished: %s", kind, (int) itemId, ok ? "success" : "failure");
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_com_ixlabex_marblecrush_MainActivity_nativeBuyConsumableItemFinishedCallback(JNIEnv *env, jclass cls, jint itemId, jboolean ok) {
    logBuy(env, "consumable", itemId, ok);
}

JNIEXPORT void JNICALL Java_com_ixlabex_marblecrush_MainActivity_nativeBuyNonConsumableItemFinishedCallback(JNIEnv *env, jclass cls, jint itemId, jboolean ok) {
    logBuy(env, "non-consumable", itemId, ok);
}
