// The Android build steps Maven lacks; gmavenplus runs this in the initialize phase.
// 1. Unzip every resolved .aar under target/aar/ and let the artifact stand for its classes.jar
//    (+ libs/*.jar), so kotlinc, javac and surefire see AAR classes like any jar.
// 2. Rewrite the aapt2-only bits of AAR resources that Debian's aapt v1 (API 29) rejects.
// 3. aapt: target/resources.ap_ and R.java for our package; stub R classes for AAR packages.
// 4. com/android/tools/test_config.properties telling Robolectric where the APK is.
import org.apache.maven.artifact.handler.DefaultArtifactHandler

if (project.packaging == 'pom') return                 // the parent pom has no Android part
File target = new File(project.build.directory)
String frameworkRes = '/usr/share/android-framework-res/framework-res.apk'   // Debian's, API 29
if (!new File(frameworkRes).exists() || ['sh', '-c', 'command -v aapt'].execute().waitFor() != 0)
    throw new RuntimeException('needs Debian packages: apt-get install -y aapt android-framework-res')
Set fwAttrs = (['aapt', 'dump', 'resources', frameworkRes].execute().text =~ /android:attr\/(\w+)/).collect { it[1] } as Set
File dropped = new File(target, 'aar/dropped-android-attrs.txt')
ant.project.buildListeners.each { it.messageOutputLevel = 1 }   // ant: warnings only

def fixRes = { File res ->
    res.eachDir { if ((it.name =~ /-v(\d+)/).find { m -> m[1].toInteger() > 29 }) ant.delete(dir: it) }
    def xmls = []
    res.eachFileRecurse(groovy.io.FileType.FILES) { if (it.name.endsWith('.xml')) xmls << it }
    def macros = [:]
    xmls.each { f -> (f.text =~ /<macro name="([^"]+)">([^<]*)<\/macro>/).each { macros[it[1]] = it[2] } }
    xmls.each { f ->
        String t = f.text, o = t
        t = t.replaceAll(/\s*<macro name="[^"]+">[^<]*<\/macro>/, '')           // <macro>: inline them
        t = t.replaceAll(/@macro\/([\w.]+)/) { all, n -> macros[n] }
        t = t.replaceAll(/<id name=/, '<item type="id" name=')                   // <id/> short form
        t = t.replace('="@id/', '="@+id/')                                         // forward id references
        t = t.replaceAll(/<dimen name="([^"]+)">([^<]*%)<\/dimen>/, '<item name="$1" type="dimen">$2</item>')
        t = t.replaceAll(/<attr [^>]*name="android:[^>]*>/) { it.replaceAll(/\s*format="[^"]*"/, '') }
        t = t.replaceAll(/\s*<attr name="android:(\w+)"\s*\/>/) { all, n ->        // attrs newer than API 29
            if (n in fwAttrs) return all
            dropped << n + '\n'
            ''
        }
        if (t != o) f.text = t
    }
}

// 1 + 2
def handler = new DefaultArtifactHandler('aar')
handler.extension = 'aar'
handler.language = 'java'
handler.addedToClasspath = true
def resDirs = [], packages = []
project.artifacts.findAll { it.type == 'aar' }.sort { it.id }.each { a ->
    File dir = new File(target, "aar/${a.groupId}_${a.artifactId}-${a.baseVersion}")
    File res = new File(dir, 'res')
    if (!dir.exists()) {
        ant.unzip(src: a.file, dest: dir)
        if (res.exists()) fixRes(res)
    }
    File jar = new File(dir, 'classes.jar')
    List libs = new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: []
    if (libs) {                                   // e.g. emoji2's libs/repackaged.jar
        File all = new File(dir, 'classes-and-libs.jar')
        if (!all.exists()) ant.jar(destfile: all) { ([jar] + libs).each { zipfileset(src: it) } }
        jar = all
    }
    a.artifactHandler = handler
    a.file = jar
    if (res.exists()) {
        resDirs << res.path
        packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    }
}

// 3. Robolectric reads activities from the manifest inside the APK, so package the test
// manifest: main's entries + test-only ones (e.g. ui-test-manifest's ComponentActivity).
File manifest = new File(project.basedir, 'src/test/AndroidManifest.xml')
String pkg = (manifest.text =~ /package="([^"]+)"/)[0][1]
File gen = new File(target, 'generated-sources/r')
File apk = new File(target, 'resources.ap_')
ant.delete(dir: gen)
gen.mkdirs()
project.addCompileSourceRoot(gen.path)
// our resources, then the test-only ones (layouts and styles the tests inflate) when there are any
def ownRes = ['src/main/res', 'src/test/res'].findAll { new File(project.basedir, it).exists() }.collectMany { ['-S', it] }
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest.path] + ownRes +
          resDirs.collectMany { ['-S', it] } + ['-I', frameworkRes, '-J', gen.path, '-F', apk.path]
def proc = cmd.execute(null, project.basedir)
proc.waitForProcessOutput(System.out, System.err)
if (proc.exitValue() != 0) throw new RuntimeException('aapt failed')

// Our R holds every resource. Make its inner classes extendable, alias each dropped android attr
// (R.styleable.X_android_lStar = X_lStar; androidx.core reads it), and give each AAR package an R
// whose inner classes extend ours: static fields resolve through superclasses, so code and AARs
// can use androidx.appcompat.R.attr.x etc. (aapt --extra-packages would copy all of R per package.)
File mainR = new File(gen, pkg.replace('.', '/') + '/R.java')
String r = mainR.text.replaceAll(/public static final class (\w+) \{/, 'public static class $1 {')
(dropped.exists() ? dropped.readLines() as Set : []).each { n ->
    r = r.replaceAll(/(?m)^(\s*public static final int )(\w+)_${n}(\s*=\s*\w+;)$/, '$0\n$1$2_android_' + n + '$3')
}
mainR.text = r
List kinds = (r =~ /public static class (\w+) \{/).collect { it[1] }
(packages.unique() - pkg).each { p ->
    File f = new File(gen, p.replace('.', '/') + '/R.java')
    f.parentFile.mkdirs()
    f.text = "package ${p};\npublic final class R {\n" +
        kinds.collect { "    public static final class ${it} extends ${pkg}.R.${it} {}\n" }.join('') + '}\n'
}

// 4. Keys read by Robolectric 4.18.1's DefaultManifestFactory.
File config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_resource_apk=${apk.path}\nandroid_merged_manifest=${manifest.path}\nandroid_custom_package=${pkg}\n"
