/*
 * Stand-in for the adapter's native comm library (libftrqmcomm.so), which can't be had. It passes
 * messages between processes for SharedMemoryProtocol: one mailbox per process type, in POSIX
 * shared memory with named semaphores. A mailbox holds one message at a time.
 */
#include <errno.h>
#include <fcntl.h>
#include <jni.h>
#include <pthread.h>
#include <semaphore.h>
#include <stdio.h>
#include <sys/mman.h>
#include <unistd.h>

#define FN(type, name) JNIEXPORT type JNICALL Java_com_bravoria_test_ft_adapter_comm_shmem_SharedMemoryProtocol_##name
#define MAX_DATA 4096

/* A message; replyTo is the sender's process type when it waits in a send, else 0. */
struct mail {
	jint type;
	jint replyTo;
	char data[MAX_DATA];
};

/* A process type's mailbox. waiting counts its sends taken and not yet replied to. */
struct box {
	struct mail *mail;
	sem_t *empty, *full, *waiting, *reply;
};

static struct box boxes[8];
static jint ownType;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static sem_t *openSem(jint type, const char *name, unsigned value) {
	char path[64];
	snprintf(path, sizeof path, "/ftrqmcomm.%d.%s", (int) type, name);
	return sem_open(path, O_CREAT, 0600, value);
}

/* Opens type's mailbox, creating it when needed; NULL when that fails. */
static struct box *openBox(jint type) {
	struct box *b = &boxes[type];
	pthread_mutex_lock(&lock);
	if (b->mail == NULL) {
		char path[64];
		snprintf(path, sizeof path, "/ftrqmcomm.%d", (int) type);
		int fd = shm_open(path, O_RDWR | O_CREAT, 0600);
		b->empty = openSem(type, "empty", 1);
		b->full = openSem(type, "full", 0);
		b->waiting = openSem(type, "waiting", 0);
		b->reply = openSem(type, "reply", 0);
		if (fd >= 0 && ftruncate(fd, sizeof(struct mail)) == 0 && b->empty != SEM_FAILED
				&& b->full != SEM_FAILED && b->waiting != SEM_FAILED && b->reply != SEM_FAILED) {
			void *mail = mmap(NULL, sizeof(struct mail), PROT_READ | PROT_WRITE, MAP_SHARED, fd, 0);
			b->mail = mail == MAP_FAILED ? NULL : mail;
		}
		if (fd >= 0) {
			close(fd);
		}
	}
	pthread_mutex_unlock(&lock);
	return b->mail == NULL ? NULL : b;
}

static void await(sem_t *sem) {
	while (sem_wait(sem) != 0 && errno == EINTR) {
	}
}

/* Puts the message into type's mailbox, waiting while it is full; false if its data doesn't fit. */
static jboolean put(JNIEnv *env, jobject message, jint type, jint replyTo) {
	struct box *b = openBox(type);
	jclass cls = (*env)->GetObjectClass(env, message);
	jint messageType = (*env)->CallIntMethod(env, message, (*env)->GetMethodID(env, cls, "getMessageType", "()I"));
	jstring data = (*env)->CallObjectMethod(env, message,
			(*env)->GetMethodID(env, cls, "getMessageData", "()Ljava/lang/String;"));
	jsize length = (*env)->GetStringUTFLength(env, data);
	if (b == NULL || length >= MAX_DATA) {
		return JNI_FALSE;
	}
	await(b->empty);
	b->mail->type = messageType;
	b->mail->replyTo = replyTo;
	(*env)->GetStringUTFRegion(env, data, 0, (*env)->GetStringLength(env, data), b->mail->data);
	b->mail->data[length] = 0;
	sem_post(b->full);
	return JNI_TRUE;
}

FN(jboolean, initializeNative)(JNIEnv *env, jclass cls, jint processType) {
	ownType = processType;
	return openBox(processType) != NULL;
}

FN(jboolean, postNativeCommand)(JNIEnv *env, jclass cls, jobject message, jint processType) {
	return put(env, message, processType, 0);
}

FN(jboolean, sendNativeCommand)(JNIEnv *env, jclass cls, jobject message, jint processType) {
	struct box *own = openBox(ownType);
	if (own == NULL || !put(env, message, processType, ownType)) {
		return JNI_FALSE;
	}
	await(own->reply);
	return JNI_TRUE;
}

FN(jobject, getNativeCommand)(JNIEnv *env, jclass cls, jint processType) {
	struct box *b = openBox(processType);
	if (b == NULL) {
		return NULL;
	}
	await(b->full);
	jint messageType = b->mail->type;
	jint replyTo = b->mail->replyTo;
	jstring data = (*env)->NewStringUTF(env, b->mail->data);
	sem_post(b->empty);
	if (replyTo != 0) {
		sem_post(openBox(replyTo)->waiting);
	}
	jclass message = (*env)->FindClass(env, "com/bravoria/test/ft/adapter/comm/Message");
	return (*env)->NewObject(env, message, (*env)->GetMethodID(env, message, "<init>", "(ILjava/lang/String;)V"),
			messageType, data);
}

/* Wakes the process of that type if a send of its is waiting for this reply. */
FN(jboolean, replyNativeTo)(JNIEnv *env, jclass cls, jint processType) {
	struct box *b = openBox(processType);
	if (b == NULL || sem_trywait(b->waiting) != 0) {
		return JNI_FALSE;
	}
	sem_post(b->reply);
	return JNI_TRUE;
}
