#!/usr/bin/env python3
"""Android build step for Maven: what Gradle's Android plugin would do before compiling.

Usage: android_resources.py WORK_DIR CLASSES_DIR TEST_CLASSES_DIR
- reads WORK_DIR/aars.txt (the AAR paths, written by dependency:build-classpath), unpacks each AAR and puts
  its classes.jar (and libs/*.jar) into CLASSES_DIR (androidx.test AARs into TEST_CLASSES_DIR);
- compiles src/main/res, stubs/res and every AAR's res with Debian's aapt against the API 29 framework,
  after rewriting what aapt v1 cannot read (see rewrite_res);
- writes the R classes (the app's, and one per library package holding that library's symbols) to WORK_DIR/r;
- writes Robolectric's test_config.properties so that tests load the packaged resources.
"""
import os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.example.taskapptest2'
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
work, classes, test_classes = (os.path.abspath(p) for p in sys.argv[1:4])


def framework_attrs():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r'spec resource 0x0101\w+ android:attr/(\w+)', out))


def unpack(aar, dest):
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest)
    target = test_classes if '/androidx/test/' in aar else classes
    jars = [os.path.join(dest, 'classes.jar')]
    libs = os.path.join(dest, 'libs')
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(target, [n for n in z.namelist() if n != 'META-INF/MANIFEST.MF'])


def aapt_attr_bodies(text, res_dir, name, counter):
    """Moves each inline <aapt:attr name="..."> body into a drawable file of its own."""
    def repl(m):
        counter[0] += 1
        fname = f'{name}__inline{counter[0]}'
        body = m.group(2).strip()
        if 'xmlns:android' not in body.split('>')[0]:
            body = re.sub(r'^<([\w.:-]+)', r'<\1 xmlns:android="http://schemas.android.com/apk/res/android"'
                          r' xmlns:app="http://schemas.android.com/apk/res-auto"'
                          r' xmlns:aapt="http://schemas.android.com/aapt"', body, count=1)
        os.makedirs(os.path.join(res_dir, 'drawable'), exist_ok=True)
        with open(os.path.join(res_dir, 'drawable', fname + '.xml'), 'w') as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n' + aapt_attr_bodies(body, res_dir, fname, counter))
        return f' {m.group(1)}="@drawable/{fname}"'
    # the attribute is set on the parent element: move it there
    pattern = re.compile(r'<aapt:attr\s+name="([\w:]+)"\s*>(.*?)</aapt:attr>', re.S)
    while True:
        m = pattern.search(text)
        if not m:
            return text
        attr = repl(m)
        start = text.rfind('>', 0, m.start())
        # the parent's start tag ends at `start`; self-closing tags cannot hold children
        text = text[:start] + attr + text[start:m.start()] + text[m.end():]


def rewrite_res(src, dst, known_attrs, macros):
    for dirpath, _, files in os.walk(src):
        rel = os.path.relpath(dirpath, src)
        qualifier = rel.split(os.sep)[0]
        v = re.search(r'-v(\d+)', qualifier)
        if v and int(v.group(1)) >= 30:
            continue
        if qualifier.startswith('navigation'):
            rel = rel.replace('navigation', 'xml', 1)
        out_dir = os.path.join(dst, rel)
        os.makedirs(out_dir, exist_ok=True)
        for fn in files:
            path = os.path.join(dirpath, fn)
            if not fn.endswith('.xml'):
                shutil.copy(path, os.path.join(out_dir, fn))
                continue
            text = open(path, encoding='utf-8').read()
            text = re.sub(r'<macro name="[^"]*">.*?</macro>\s*', '', text, flags=re.S)
            text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', text)
            text = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%)</dimen>',
                          r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
            text = re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                          lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
            text = text.replace('"@id/', '"@+id/').replace('@navigation/', '@xml/')

            def unknown(name):
                return name not in known_attrs
            # declare-styleable entries of unknown framework attributes become local attributes
            text = re.sub(r'<attr name="android:(\w+)"\s*/>',
                          lambda m: f'<attr name="android_{m.group(1)}" format="float"/>'
                          if unknown(m.group(1)) else m.group(0), text)
            text = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>',
                          lambda m: '' if unknown(m.group(1)) else m.group(0), text)
            text = re.sub(r'\s+android:(\w+)="[^"]*"',
                          lambda m: '' if unknown(m.group(1)) else m.group(0), text)
            if '<aapt:attr' in text:
                text = aapt_attr_bodies(text, dst, os.path.splitext(fn)[0], [0])
            with open(os.path.join(out_dir, fn), 'w', encoding='utf-8') as f:
                f.write(text)


def collect_macros(res):
    macros = {}
    for dirpath, _, files in os.walk(res):
        for fn in files:
            if fn.endswith('.xml') and os.path.basename(dirpath).startswith('values'):
                text = open(os.path.join(dirpath, fn), encoding='utf-8').read()
                for name, value in re.findall(r'<macro name="([^"]+)">(.*?)</macro>', text, re.S):
                    macros[name] = value.strip()
    # macros may name macros
    for _ in range(3):
        macros = {k: re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), v)
                  for k, v in macros.items()}
    return macros


def read_symbols(path):
    symbols = {}
    for line in open(path):
        parts = line.split(' ', 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_r(package, names, values, r_dir):
    by_type = {}
    for (rtype, name) in sorted(names):
        jtype, default = names[(rtype, name)]
        jtype, value = values.get((rtype, name), (jtype, '{ }' if jtype == 'int[]' else '0'))
        by_type.setdefault(rtype, []).append(f'    public static {jtype} {name} = {value};')
    out = [f'package {package};', '', 'public final class R {']
    for rtype, fields in sorted(by_type.items()):
        out += [f'  public static final class {rtype} {{'] + fields + ['  }']
    out.append('}')
    d = os.path.join(r_dir, *package.split('.'))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'R.java'), 'w') as f:
        f.write('\n'.join(out) + '\n')


def manifest_package(manifest):
    return re.search(r'package="([^"]+)"', open(manifest).read()).group(1)


def main():
    known_attrs = framework_attrs()
    aars = [p for p in open(os.path.join(work, 'aars.txt')).read().strip().split(os.pathsep) if p]
    shutil.rmtree(os.path.join(work, 'res'), ignore_errors=True)
    shutil.rmtree(os.path.join(work, 'r'), ignore_errors=True)
    res_dirs, libraries = [], []
    for i, src in enumerate([os.path.join(ROOT, 'src/main/res'), os.path.join(ROOT, 'stubs/res')]):
        if os.path.isdir(src):
            dst = os.path.join(work, 'res', f'{i:02d}-own')
            rewrite_res(src, dst, known_attrs, collect_macros(src))
            res_dirs.append(dst)
    stubs_manifest = os.path.join(ROOT, 'stubs/AndroidManifest.xml')
    for i, aar in enumerate(aars):
        name = os.path.basename(aar)[:-4]
        dest = os.path.join(work, 'aar', name)
        shutil.rmtree(dest, ignore_errors=True)
        unpack(aar, dest)
        if os.path.isdir(os.path.join(dest, 'res')):
            dst = os.path.join(work, 'res', f'{i + 10:03d}-{name}')
            rewrite_res(os.path.join(dest, 'res'), dst, known_attrs, collect_macros(os.path.join(dest, 'res')))
            res_dirs.append(dst)
        if os.path.exists(os.path.join(dest, 'R.txt')):
            libraries.append((manifest_package(os.path.join(dest, 'AndroidManifest.xml')), os.path.join(dest, 'R.txt')))

    manifest = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
    gen, symbols, apk = (os.path.join(work, n) for n in ('gen', 'symbols', 'resources.ap_'))
    for d in (gen, symbols):
        os.makedirs(d, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
           '-I', FRAMEWORK, '-J', gen, '--output-text-symbols', symbols, '-F', apk]
    for d in res_dirs:
        cmd += ['-S', d]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.exit('aapt failed:\n' + result.stderr[-20000:])

    r_dir = os.path.join(work, 'r')
    app_r = os.path.join(gen, *APP_PACKAGE.split('.'), 'R.java')
    os.makedirs(os.path.dirname(os.path.join(r_dir, os.path.relpath(app_r, gen))), exist_ok=True)
    shutil.copy(app_r, os.path.join(r_dir, os.path.relpath(app_r, gen)))
    values = read_symbols(os.path.join(symbols, 'R.txt'))
    # the stand-ins' resources get the R class of the package that stubs/AndroidManifest.xml names
    if os.path.exists(stubs_manifest) and os.path.isdir(os.path.join(ROOT, 'stubs/res')):
        stub_symbols = os.path.join(work, 'stub-symbols')
        os.makedirs(stub_symbols, exist_ok=True)
        stub_cmd = ['aapt', 'package', '-f', '-m', '-M', stubs_manifest, '-I', FRAMEWORK, '-S',
                    os.path.join(work, 'res', '01-own'), '-J', os.path.join(work, 'stub-gen'),
                    '--output-text-symbols', stub_symbols]
        os.makedirs(os.path.join(work, 'stub-gen'), exist_ok=True)
        if subprocess.run(stub_cmd).returncode != 0:
            sys.exit('aapt failed on stubs/res')
        libraries.append((manifest_package(stubs_manifest), os.path.join(stub_symbols, 'R.txt')))
    packages = {}
    for package, r_txt in libraries:
        if package != APP_PACKAGE:
            packages.setdefault(package, {}).update(read_symbols(r_txt))
    for package, names in packages.items():
        write_r(package, names, values, r_dir)

    config_dir = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={manifest}\nandroid_resource_apk={apk}\n'
                f'android_custom_package={APP_PACKAGE}\n')


main()
