/* Stand-in for the native engine library dsg64: forwards each of the 116
   native methods of evneria.ds10.Model, Canvas and Siapp to the static
   method of the same name in the Java class dsg.Engine, which does all the
   work. Object parameters are passed on as java.lang.Object (Strings and
   arrays keep their type); Canvas and Siapp natives pass their object
   first. A Java exception stays pending and is thrown at the native call. */

#include <stddef.h>
#include <jni.h>

static jclass engine;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *env;
	jclass c;

	if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK)
		return JNI_ERR;
	/* class loader of evneria.ds10.Model, which loads this library */
	c = (*env)->FindClass(env, "dsg/Engine");
	if (c == NULL)
	{
		(*env)->ExceptionClear(env);
		return JNI_ERR;
	}
	engine = (*env)->NewGlobalRef(env, c);
	(*env)->DeleteLocalRef(env, c);
	return JNI_VERSION_1_6;
}

/* calls the engine method, its id looked up on first use */
static jint call(JNIEnv *env, jmethodID *mid, const char *name, const char *sig, const jvalue *v)
{
	if (*mid == NULL)
		*mid = (*env)->GetStaticMethodID(env, engine, name, sig);
	if (*mid == NULL)
		return 0;	/* NoSuchMethodError pending */
	return (*env)->CallStaticIntMethodA(env, engine, *mid, v);
}

#define I(x)	{ .i = (x) }
#define F(x)	{ .f = (x) }
#define D(x)	{ .d = (x) }
#define Z(x)	{ .z = (x) }
#define L(x)	{ .l = (x) }

/* FORWARD(class, method, engine descriptor, C parameters, jvalue list) */
#define FORWARD(cls, name, sig, params, ...) \
	JNIEXPORT jint JNICALL Java_evneria_ds10_##cls##_##name params \
	{ \
		static jmethodID mid; \
		jvalue v[] = { __VA_ARGS__ }; \
		return call(env, &mid, #name, sig, v); \
	}

/* a static native without parameters */
#define FORWARD0(cls, name) \
	JNIEXPORT jint JNICALL Java_evneria_ds10_##cls##_##name(JNIEnv *env, jclass c) \
	{ \
		static jmethodID mid; \
		return call(env, &mid, #name, "()I", NULL); \
	}


/* evneria.ds10.Model */

FORWARD(Model, DS10ColorAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint iColor, jobject gColor),
	I(access), I(iColor), L(gColor))
FORWARD(Model, DS10GetGlobalColors, "([F)I",
	(JNIEnv *env, jclass c, jfloatArray global),
	L(global))
FORWARD(Model, DS10SetGlobalColor, "(IFFF)I",
	(JNIEnv *env, jclass c, jint which, jfloat rr, jfloat gg, jfloat bb),
	I(which), F(rr), F(gg), F(bb))
FORWARD(Model, DS10Undoable, "(ILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint mode, jobject gDatum),
	I(mode), L(gDatum))
FORWARD(Model, DS10ModifySelection, "(IIII)I",
	(JNIEnv *env, jclass c, jint lClass, jint command, jint which, jint flags),
	I(lClass), I(command), I(which), I(flags))
FORWARD(Model, DS10GetSelectCount, "(I[I)I",
	(JNIEnv *env, jclass c, jint lClass, jintArray dData),
	I(lClass), L(dData))
FORWARD(Model, DS10GetPickedCount, "(I)I",
	(JNIEnv *env, jclass c, jint lClass),
	I(lClass))
FORWARD(Model, DS10GetPicked, "(II)I",
	(JNIEnv *env, jclass c, jint lClass, jint which),
	I(lClass), I(which))
FORWARD(Model, DS10GroupAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint index, jobject groupPtr),
	I(access), I(index), L(groupPtr))
FORWARD(Model, DS10PropertyDataAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject propertyData),
	I(access), I(which), L(propertyData))
FORWARD(Model, DS10TpropDataAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject tpropData),
	I(access), I(which), L(tpropData))
FORWARD(Model, DS10DtgridDataAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject dtgridData),
	I(access), I(which), L(dtgridData))
FORWARD(Model, DS10DvPropDataAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject dvPropData),
	I(access), I(which), L(dvPropData))
FORWARD(Model, DS10DsplitDataAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject dsplitData),
	I(access), I(which), L(dsplitData))
FORWARD(Model, DS10GroupSetAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject groupSetPtr),
	I(access), I(which), L(groupSetPtr))
FORWARD(Model, DS10GroupSetDataAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject groupSetData),
	I(access), I(which), L(groupSetData))
FORWARD(Model, DS10CoordAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject coordPtr),
	I(access), I(which), L(coordPtr))
FORWARD(Model, DS10CoordDataAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint index, jint style, jobject coordData),
	I(index), I(style), L(coordData))
FORWARD(Model, DS10GridAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject gridPtr),
	I(access), I(which), L(gridPtr))
FORWARD(Model, DS10ElementAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject elementPtr),
	I(access), I(which), L(elementPtr))
FORWARD(Model, DS10ElementDataAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint index, jint style, jobject elementData),
	I(index), I(style), L(elementData))
FORWARD(Model, DS10ViewCatalogAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject viewCatalogPtr),
	I(access), I(which), L(viewCatalogPtr))
FORWARD(Model, DS10ImportPunch, "(Ljava/lang/String;IILjava/lang/String;Ljava/lang/String;)I",
	(JNIEnv *env, jclass c, jstring text1, jint flags, jint numcard, jstring format, jstring keyword),
	L(text1), I(flags), I(numcard), L(format), L(keyword))
FORWARD(Model, DS10ResultAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject resultPtr),
	I(access), I(which), L(resultPtr))
FORWARD(Model, DS10ColorMeshAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject colorMeshPtr),
	I(access), I(which), L(colorMeshPtr))
FORWARD(Model, DS10DeformMeshAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject deformMeshPtr),
	I(access), I(which), L(deformMeshPtr))
FORWARD(Model, DS10ImportHis, "(Ljava/lang/String;IZ)I",
	(JNIEnv *env, jclass c, jstring text, jint kind, jboolean history),
	L(text), I(kind), Z(history))
FORWARD(Model, DS10HisResultAccess, "(IIILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint which, jint access, jint which2, jobject hisResult),
	I(which), I(access), I(which2), L(hisResult))
FORWARD(Model, DS10FRResultAccess, "(IIILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint which, jint access, jint which2, jobject frResult),
	I(which), I(access), I(which2), L(frResult))
FORWARD(Model, DS10FRResultDataAccess, "(IIIILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint which, jint rClass, jint flags, jint index, jobject frResultData),
	I(which), I(rClass), I(flags), I(index), L(frResultData))
FORWARD(Model, DS10ModifyLabel, "(IILjava/lang/String;)I",
	(JNIEnv *env, jclass c, jint lClass, jint which, jstring text),
	I(lClass), I(which), L(text))
FORWARD0(Model, DS10GetLabelCount)
FORWARD(Model, DS10ModifyVector, "(IIFFFIFFFIII)I",
	(JNIEnv *env, jclass c, jint lClass, jint from, jfloat fx, jfloat fy, jfloat fz, jint to, jfloat tx, jfloat ty, jfloat tz, jint toWhich, jint green, jint blue),
	I(lClass), I(from), F(fx), F(fy), F(fz), I(to), F(tx), F(ty), F(tz), I(toWhich), I(green), I(blue))
FORWARD0(Model, DS10GetVectorCount)
FORWARD(Model, DS10LoadcaseAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject loadcasePtr),
	I(access), I(which), L(loadcasePtr))
FORWARD(Model, DS10LoadcaseDataAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint index, jint style, jobject loadcaseData),
	I(index), I(style), L(loadcaseData))
FORWARD(Model, DS10GCSetAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject gcsetPtr),
	I(access), I(which), L(gcsetPtr))
FORWARD(Model, DS10GCEntryAccess, "(IIILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint gcset, jint which, jobject gcentryPtr),
	I(access), I(gcset), I(which), L(gcentryPtr))
FORWARD(Model, DS10GCEntryDataAccess, "(IIILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint gcset, jint which, jobject gcentryData),
	I(access), I(gcset), I(which), L(gcentryData))
FORWARD(Model, DS10LoadSetAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject loadsetPtr),
	I(access), I(which), L(loadsetPtr))
FORWARD(Model, DS10LoadAccess, "(IIILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint loadSet, jint which, jobject loadPtr),
	I(access), I(loadSet), I(which), L(loadPtr))
FORWARD(Model, DS10LoadDataAccess, "(IIILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint loadSet, jint which, jobject loadData),
	I(access), I(loadSet), I(which), L(loadData))
FORWARD(Model, DS10SetAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject setPtr),
	I(access), I(which), L(setPtr))
FORWARD(Model, DS10SetDataAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject setData),
	I(access), I(which), L(setData))
FORWARD(Model, DS10DisplayAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint index, jint access, jobject display),
	I(index), I(access), L(display))
FORWARD(Model, DS10ScalarAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject gParam),
	I(access), I(which), L(gParam))
FORWARD(Model, DS10ParamAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject gParam),
	I(access), I(which), L(gParam))
FORWARD(Model, DS10DoptAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject gParam),
	I(access), I(which), L(gParam))
FORWARD(Model, DS10ExecCAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject gParam),
	I(access), I(which), L(gParam))
FORWARD(Model, DS10ExecIAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject gParam),
	I(access), I(which), L(gParam))
FORWARD(Model, DS10SolcIAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject gParam),
	I(access), I(which), L(gParam))
FORWARD(Model, DS10TobjAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject tobjPtr),
	I(access), I(which), L(tobjPtr))
FORWARD(Model, DS10TconsAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject tconsPtr),
	I(access), I(which), L(tconsPtr))
FORWARD(Model, DS10TSynthRespAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject gPtr),
	I(access), I(which), L(gPtr))
FORWARD(Model, DS10TSynthRespDataAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint index, jint style, jobject tSynthRespData),
	I(index), I(style), L(tSynthRespData))
FORWARD(Model, DS10TSynthRespEqnAccess, "(II[Ljava/lang/String;)I",
	(JNIEnv *env, jclass c, jint index, jint style, jobjectArray eqnData),
	I(index), I(style), L(eqnData))
FORWARD(Model, DS10TopologyVarAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject topologyVarPtr),
	I(access), I(which), L(topologyVarPtr))
FORWARD(Model, DS10MaterialAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject materialPtr),
	I(access), I(which), L(materialPtr))
FORWARD(Model, DS10MaterialDataAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint index, jint style, jobject materialData),
	I(index), I(style), L(materialData))
FORWARD(Model, DS10FindexAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint param1, jobject findexPtr),
	I(access), I(param1), L(findexPtr))
FORWARD(Model, DS10FindexDataAccess, "(II[Ljava/lang/String;)I",
	(JNIEnv *env, jclass c, jint index, jint style, jobjectArray findexData),
	I(index), I(style), L(findexData))
FORWARD(Model, DS10EslAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint param1, jobject eslPtr),
	I(access), I(param1), L(eslPtr))
FORWARD(Model, DS10EslDataAccess, "(II[Ljava/lang/String;)I",
	(JNIEnv *env, jclass c, jint index, jint style, jobjectArray fileNames),
	I(index), I(style), L(fileNames))
FORWARD(Model, DS10DobjAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint param1, jobject dobjPtr),
	I(access), I(param1), L(dobjPtr))
FORWARD(Model, DS10DconsAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint param1, jobject dconsPtr),
	I(access), I(param1), L(dconsPtr))
FORWARD(Model, DS10SynthRespAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject synthRespPtr),
	I(access), I(which), L(synthRespPtr))
FORWARD(Model, DS10SynthRespDataAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint index, jint style, jobject synthRespData),
	I(index), I(style), L(synthRespData))
FORWARD(Model, DS10SynthRespEqnAccess, "(II[Ljava/lang/String;)I",
	(JNIEnv *env, jclass c, jint index, jint style, jobjectArray eqnData),
	I(index), I(style), L(eqnData))
FORWARD(Model, DS10DesignVariableAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject designVariablePtr),
	I(access), I(which), L(designVariablePtr))
FORWARD(Model, DS10DesVarDataAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint index, jint style, jobject desVarData),
	I(index), I(style), L(desVarData))
FORWARD(Model, DS10DVarEqnDataAccess, "(II[Ljava/lang/String;)I",
	(JNIEnv *env, jclass c, jint index, jint style, jobjectArray eqnData),
	I(index), I(style), L(eqnData))
FORWARD(Model, DS10DomainAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint arg1, jobject domainPtr),
	I(access), I(arg1), L(domainPtr))
FORWARD(Model, DS10ShapeSetAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject shapeSetPtr),
	I(access), I(which), L(shapeSetPtr))
FORWARD(Model, DS10ShapeSetDataAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint index, jint style, jobject shapeSetData),
	I(index), I(style), L(shapeSetData))
FORWARD(Model, DS10DtableAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject dtablePtr),
	I(access), I(which), L(dtablePtr))
FORWARD(Model, DS10DllAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject dllPtr),
	I(access), I(which), L(dllPtr))
FORWARD(Model, DS10DllDataAccess, "(II[Ljava/lang/String;)I",
	(JNIEnv *env, jclass c, jint index, jint style, jobjectArray libNames),
	I(index), I(style), L(libNames))
FORWARD(Model, DS10PhantomAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint access, jint which, jobject phantomPtr),
	I(access), I(which), L(phantomPtr))
FORWARD(Model, DS10PhantomDataAccess, "(IILjava/lang/Object;)I",
	(JNIEnv *env, jclass c, jint index, jint style, jobject phantomData),
	I(index), I(style), L(phantomData))
FORWARD(Model, DS10GetStatistics, "([I[F)I",
	(JNIEnv *env, jclass c, jintArray ival, jfloatArray rval),
	L(ival), L(rval))
FORWARD(Model, DS10GetControlData, "([I[F[Ljava/lang/String;)I",
	(JNIEnv *env, jclass c, jintArray ival, jfloatArray rval, jobjectArray anno),
	L(ival), L(rval), L(anno))
FORWARD(Model, DS10SetControlData, "([I[FLjava/lang/String;)I",
	(JNIEnv *env, jclass c, jintArray ival, jfloatArray rval, jstring anno),
	L(ival), L(rval), L(anno))
FORWARD(Model, DS10Startup, "(ILjava/lang/String;Z)I",
	(JNIEnv *env, jclass c, jint javaSerialCheck, jstring whereFrom, jboolean doInclude),
	I(javaSerialCheck), L(whereFrom), Z(doInclude))
FORWARD0(Model, DS10Restart)
FORWARD(Model, DS10GetWorkArea, "([I)I",
	(JNIEnv *env, jclass c, jintArray workArea),
	L(workArea))
FORWARD(Model, DS10EnableRender, "(Z)I",
	(JNIEnv *env, jclass c, jboolean doEnable),
	Z(doEnable))
FORWARD(Model, DS10ImportDat, "(Ljava/lang/String;Z)I",
	(JNIEnv *env, jclass c, jstring textIn, jboolean geom),
	L(textIn), Z(geom))
FORWARD(Model, DS10ExportDat, "(Ljava/lang/String;I)I",
	(JNIEnv *env, jclass c, jstring targetFile, jint format),
	L(targetFile), I(format))
FORWARD(Model, DS10BinaryFile, "(Ljava/lang/String;I)I",
	(JNIEnv *env, jclass c, jstring targetFile, jint open),
	L(targetFile), I(open))
FORWARD(Model, DS10ExportSurface, "(Ljava/lang/String;II)I",
	(JNIEnv *env, jclass c, jstring targetFile, jint format, jint flags),
	L(targetFile), I(format), I(flags))
FORWARD(Model, DS10SetViewStyle, "(III)I",
	(JNIEnv *env, jclass c, jint access, jint arg2, jint arg3),
	I(access), I(arg2), I(arg3))
FORWARD(Model, DS10SetViewFlags, "(II)I",
	(JNIEnv *env, jclass c, jint which, jint state),
	I(which), I(state))

/* evneria.ds10.Canvas */

FORWARD(Canvas, DS10Render, "(Ljava/lang/Object;II)I",
	(JNIEnv *env, jobject self, jint id, jint lod),
	L(self), I(id), I(lod))
FORWARD(Canvas, DS10RenderBuffer, "(Ljava/lang/Object;IZIII[I[B)I",
	(JNIEnv *env, jobject self, jint id, jboolean phantoms, jint type, jint width, jint lod, jintArray ival, jbyteArray bval),
	L(self), I(id), Z(phantoms), I(type), I(width), I(lod), L(ival), L(bval))
FORWARD(Canvas, DS10RenderAVIFrame, "(Ljava/lang/Object;III)I",
	(JNIEnv *env, jobject self, jint id, jint encoderRef, jint flags),
	L(self), I(id), I(encoderRef), I(flags))
FORWARD(Canvas, DS10RenderAnimatedGIFFrame, "(Ljava/lang/Object;III)I",
	(JNIEnv *env, jobject self, jint id, jint encoderRef, jint flags),
	L(self), I(id), I(encoderRef), I(flags))
FORWARD(Canvas, DS10DrawFeedback, "(Ljava/lang/Object;IIIIII)I",
	(JNIEnv *env, jobject self, jint id, jint x1, jint y1, jint x2, jint y2, jint iGeom),
	L(self), I(id), I(x1), I(y1), I(x2), I(y2), I(iGeom))
FORWARD(Canvas, DS10DrawPhantom, "(Ljava/lang/Object;IIZIIII[F)I",
	(JNIEnv *env, jobject self, jint id, jint iLod, jboolean workPoints, jint x1, jint y1, jint x2, jint y2, jfloatArray xyz),
	L(self), I(id), I(iLod), Z(workPoints), I(x1), I(y1), I(x2), I(y2), L(xyz))
FORWARD(Canvas, DS10TrackMouse, "(Ljava/lang/Object;III[F)I",
	(JNIEnv *env, jobject self, jint id, jint x, jint y, jfloatArray xyz),
	L(self), I(id), I(x), I(y), L(xyz))
FORWARD(Canvas, DS10CheckViewStack, "(Ljava/lang/Object;I)I",
	(JNIEnv *env, jobject self, jint id),
	L(self), I(id))
FORWARD(Canvas, DS10PrevView, "(Ljava/lang/Object;I)I",
	(JNIEnv *env, jobject self, jint id),
	L(self), I(id))
FORWARD(Canvas, DS10NextView, "(Ljava/lang/Object;I)I",
	(JNIEnv *env, jobject self, jint id),
	L(self), I(id))
FORWARD(Canvas, DS10SaveView, "(Ljava/lang/Object;ILjava/lang/String;)I",
	(JNIEnv *env, jobject self, jint id, jstring name),
	L(self), I(id), L(name))
FORWARD(Canvas, DS10RestoreView, "(Ljava/lang/Object;II)I",
	(JNIEnv *env, jobject self, jint id, jint viewId),
	L(self), I(id), I(viewId))
FORWARD(Canvas, DS10ViewDataAccess, "(Ljava/lang/Object;IILjava/lang/Object;)I",
	(JNIEnv *env, jobject self, jint id, jint iOper, jobject vd),
	L(self), I(id), I(iOper), L(vd))
FORWARD(Canvas, DS10Fill, "(Ljava/lang/Object;I)I",
	(JNIEnv *env, jobject self, jint id),
	L(self), I(id))
FORWARD(Canvas, DS10ZoomRect, "(Ljava/lang/Object;IIIII)I",
	(JNIEnv *env, jobject self, jint id, jint x1, jint y1, jint x2, jint y2),
	L(self), I(id), I(x1), I(y1), I(x2), I(y2))
FORWARD(Canvas, DS10RectPick, "(Ljava/lang/Object;IIIIIII)I",
	(JNIEnv *env, jobject self, jint id, jint pickKind, jint pickOpt, jint x1, jint y1, jint x2, jint y2),
	L(self), I(id), I(pickKind), I(pickOpt), I(x1), I(y1), I(x2), I(y2))
FORWARD(Canvas, DS10PolyPick, "(Ljava/lang/Object;IIII[I)I",
	(JNIEnv *env, jobject self, jint id, jint pickKind, jint pickOpt, jint nVert, jintArray xy),
	L(self), I(id), I(pickKind), I(pickOpt), I(nVert), L(xy))
FORWARD(Canvas, DS10SetView, "(Ljava/lang/Object;II)I",
	(JNIEnv *env, jobject self, jint id, jint eView),
	L(self), I(id), I(eView))
FORWARD(Canvas, DS10Rotate, "(Ljava/lang/Object;IIDI)I",
	(JNIEnv *env, jobject self, jint id, jint eAxis, jdouble degrees, jint dragPhase),
	L(self), I(id), I(eAxis), D(degrees), I(dragPhase))
FORWARD(Canvas, DS10Drag, "(Ljava/lang/Object;IIII)I",
	(JNIEnv *env, jobject self, jint id, jint x, jint y, jint dragPhase),
	L(self), I(id), I(x), I(y), I(dragPhase))
FORWARD(Canvas, DS10Motion, "(Ljava/lang/Object;IIIIIIII)I",
	(JNIEnv *env, jobject self, jint id, jint tx, jint ty, jint tz, jint rx, jint ry, jint rz, jint iPhase),
	L(self), I(id), I(tx), I(ty), I(tz), I(rx), I(ry), I(rz), I(iPhase))

/* evneria.ds10.Siapp */

FORWARD(Siapp, DS10SiappInit, "(Ljava/lang/Object;)I",
	(JNIEnv *env, jobject self),
	L(self))
FORWARD(Siapp, DS10SiappGetEvent, "(Ljava/lang/Object;Ljava/lang/Object;)I",
	(JNIEnv *env, jobject self, jobject event),
	L(self), L(event))
FORWARD(Siapp, DS10SiappQuit, "(Ljava/lang/Object;)I",
	(JNIEnv *env, jobject self),
	L(self))
