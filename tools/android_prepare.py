#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

Maven puts no AAR on a class path and there is no Android Gradle plugin here, so this script:
1. unzips the classes of every AAR dependency into target/classes (test-only AARs: target/test-classes),
   relabelling class files newer than Java 17 as Java 17;
2. copies each library's res/, patched so that Debian's aapt (v1, framework API 29) accepts it;
3. runs aapt on the app's manifest and res plus the libraries' res: target/resources.ap_ and pro/applock/R.java;
4. writes an R for each library package whose nested classes extend the app's, so library code finds its ids;
5. writes the app's BuildConfig from the manifest's version;
6. writes com/android/tools/test_config.properties for Robolectric.
"""
import os, re, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.abspath(sys.argv[1]) if len(sys.argv) > 1 else os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'pro.applock'


def aar_list(name):
    path = os.path.join(TARGET, name)
    if not os.path.exists(path):
        return []
    text = open(path).read().strip()
    return [p for p in text.split(os.pathsep) if p]


def relabel(data):
    if data[:4] == b'\xca\xfe\xba\xbe' and data[7] > 61:
        data = data[:6] + b'\x00\x3d' + data[8:]
    return data


def unzip_jar(jar_bytes_or_path, dest):
    with zipfile.ZipFile(jar_bytes_or_path) as jar:
        for entry in jar.infolist():
            if entry.is_dir() or entry.filename.startswith('META-INF/') and not entry.filename.endswith('.kotlin_module'):
                continue
            out = os.path.join(dest, entry.filename)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            data = jar.read(entry)
            if entry.filename.endswith('.class'):
                data = relabel(data)
            with open(out, 'wb') as f:
                f.write(data)


def unpack(aar, dest, stamps):
    stamp = os.path.join(stamps, os.path.basename(aar) + '.' + os.path.basename(dest))
    if os.path.exists(stamp):
        return
    import io
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == 'classes.jar' or name.startswith('libs/') and name.endswith('.jar'):
                unzip_jar(io.BytesIO(z.read(name)), dest)
    open(stamp, 'w').close()


def framework_symbols():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r' android:(\w+/\w+):', out))


def patch_values(text, known):
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen(\s+name="[^"]+")\s*>([^<]*%)</dimen>', r'<item type="dimen"\1>\2</item>', text)

    def styleable(m):
        body = m.group(0)
        body = re.sub(r'<attr\s[^>]*name="android:[^"]+"[^>]*>',
                      lambda a: re.sub(r'\s+format="[^"]*"', '', a.group(0)), body)

        def newer(a):
            name = a.group(1)
            if 'attr/' + name in known:
                return a.group(0)
            return '<attr name="android_%s" format="float"/>' % name
        return re.sub(r'<attr\s+name="android:(\w+)"\s*/>', newer, body)
    text = re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, text, flags=re.S)
    # other uses of framework attributes newer than API 29 are dropped
    text = re.sub(r'\s*<item\s+name="android:(\w+)"[^>]*>.*?</item>',
                  lambda m: m.group(0) if 'attr/' + m.group(1) in known else '', text, flags=re.S)
    text = re.sub(r'@android:color/system_\w+', '#FF808080', text)
    return text


def patch_xml(text, known):
    text = text.replace('"@id/', '"@+id/')
    text = re.sub(r'\s+android:(\w+)="[^"]*"',
                  lambda m: m.group(0) if 'attr/' + m.group(1) in known else '', text)
    text = re.sub(r'@android:color/system_\w+', '#FF808080', text)
    return text


def copy_res(aar, dest, known):
    with zipfile.ZipFile(aar) as z:
        package = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode('utf-8')).group(1)
        names = [n for n in z.namelist() if n.startswith('res/') and not n.endswith('/')]
        macros = {}
        files = {}
        for n in names:
            data = z.read(n)
            if n.endswith('.xml'):
                text = data.decode('utf-8')
                for m in re.finditer(r'<macro\s+name="([^"]+)"\s*>([^<]*)</macro>', text):
                    macros[m.group(1)] = m.group(2).strip()
                files[n] = text
            else:
                files[n] = data
        for n, content in files.items():
            if isinstance(content, str):
                content = re.sub(r'\s*<macro\s+name="[^"]+"\s*>[^<]*</macro>', '', content)
                for k, v in macros.items():
                    content = content.replace('@macro/' + k, v)
                folder = n.split('/')[1]
                content = patch_values(content, known) if folder.startswith('values') else patch_xml(content, known)
                content = content.encode('utf-8')
            out = os.path.join(dest, n)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, 'wb') as f:
                f.write(content)
    return package


def library_res(aars):
    base = os.path.join(TARGET, 'aar-res')
    known = None
    result = []
    for aar in aars:
        dest = os.path.join(base, os.path.basename(aar)[:-4])
        stamp = dest + '.package'
        if not os.path.exists(stamp):
            if known is None:
                known = framework_symbols()
            package = copy_res(aar, dest, known)
            with open(stamp, 'w') as f:
                f.write(package)
        package = open(stamp).read()
        result.append((os.path.join(dest, 'res'), package))
    return result


def main():
    main_aars = aar_list('aar-main.txt')
    test_aars = [a for a in aar_list('aar-test.txt') if a not in main_aars]
    stamps = os.path.join(TARGET, 'aar-stamps')
    os.makedirs(stamps, exist_ok=True)
    for aar in main_aars:
        unpack(aar, os.path.join(TARGET, 'classes'), stamps)
    for aar in test_aars:
        unpack(aar, os.path.join(TARGET, 'test-classes'), stamps)

    libs = library_res(main_aars)
    gen = os.path.join(TARGET, 'generated-sources', 'r')
    os.makedirs(gen, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'), '-I', FRAMEWORK,
           '-S', os.path.join(ROOT, 'src/main/res')]
    for res, _ in libs:
        if os.path.isdir(res):
            cmd += ['-S', res]
    assets = os.path.join(ROOT, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-J', gen, '-F', os.path.join(TARGET, 'resources.ap_')]
    run = subprocess.run(cmd, capture_output=True, text=True)
    errors = [l for l in run.stderr.splitlines() if 'nothing matches overlay file' not in l and l.strip()]
    if run.returncode != 0:
        sys.stderr.write('\n'.join(errors) + '\n')
        sys.exit(run.returncode)

    r_path = os.path.join(gen, *APP_PACKAGE.split('.'), 'R.java')
    r_text = open(r_path).read()
    r_text = r_text.replace('public static final class', 'public static class')
    open(r_path, 'w').write(r_text)
    nested = re.findall(r'public static class (\w+) \{', r_text)
    for package in sorted({p for _, p in libs} - {APP_PACKAGE}):
        body = ''.join('    public static final class %s extends %s.R.%s {}\n' % (n, APP_PACKAGE, n) for n in nested)
        out = os.path.join(gen, *package.split('.'), 'R.java')
        os.makedirs(os.path.dirname(out), exist_ok=True)
        with open(out, 'w') as f:
            f.write('package %s;\n\npublic final class R {\n%s}\n' % (package, body))

    # BuildConfig of the app package, as the Android build writes it.
    manifest = open(os.path.join(ROOT, 'src/main/AndroidManifest.xml')).read()
    version_code = re.search(r'android:versionCode="(\d+)"', manifest)
    version_name = re.search(r'android:versionName="([^"]*)"', manifest)
    with open(os.path.join(gen, *APP_PACKAGE.split('.'), 'BuildConfig.java'), 'w') as f:
        f.write('package %s;\n\npublic final class BuildConfig {\n'
                '    public static final boolean DEBUG = true;\n'
                '    public static final String APPLICATION_ID = "%s";\n'
                '    public static final String BUILD_TYPE = "debug";\n'
                '    public static final int VERSION_CODE = %s;\n'
                '    public static final String VERSION_NAME = "%s";\n}\n'
                % (APP_PACKAGE, APP_PACKAGE, version_code.group(1) if version_code else '1',
                   version_name.group(1) if version_name else '1.0'))

    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % os.path.join(TARGET, 'resources.ap_'))
        f.write('android_merged_manifest=%s\n' % os.path.join(ROOT, 'src/main/AndroidManifest.xml'))
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


if __name__ == '__main__':
    main()
