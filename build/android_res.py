#!/usr/bin/env python3
"""Android steps of the Maven build (generate-sources): there is no Android Gradle plugin here.

1. unpacks the AARs that copy-dependencies put in target/aars: their classes go to target/classes
   (those only the tests use, from target/aars-test, to target/test-classes),
   their res/ is rewritten where Debian's aapt 10 rejects newer constructs;
2. builds once a stub "android" package with the public resources of API 35 that the API 29
   framework-res.apk lacks, at their real ids (read from android-all's android.R), so that aapt
   can link libraries that use them; Robolectric runs the real API 35 framework;
3. runs aapt over the app's and the libraries' resources: target/resources.ap_, the app's R and
   one small R per library with the app's ids;
4. writes the ViewBinding classes of the app's layouts (package databinding).
usage: android_res.py BASEDIR AARDIR ANDROID_ALL_JAR
"""
import glob, os, re, shutil, subprocess, sys, zipfile

base, aar_dir, android_all = sys.argv[1], sys.argv[2], sys.argv[3]
target = os.path.join(base, 'target')
gen = os.path.join(target, 'generated-sources', 'r')
classes = os.path.join(target, 'classes')
framework = '/usr/share/android-framework-res/framework-res.apk'


def run(cmd, **kw):
    p = subprocess.run(cmd, capture_output=True, text=True, **kw)
    out = '\n'.join(l for l in (p.stdout + p.stderr).splitlines()
                    if 'ResTable_typeSpec entry count inconsistent' not in l and 'Invalid type for entry' not in l)
    if p.returncode:
        sys.exit('%s failed:\n%s' % (cmd[0], out[-20000:]))
    return p.stdout


def fix_res(res):
    """Rewrites what aapt 10 rejects in an AAR's res/ (aapt2-era constructs)."""
    macros = {}
    for f in glob.glob(os.path.join(res, 'values*', '*.xml')):
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
            macros[name] = value.strip()
    for f in glob.glob(os.path.join(res, '*', '*.xml')):
        text = open(f, encoding='utf-8').read()
        new = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], text)
        if '/values' in f:
            new = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', new)
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<attr ([^>]*)/>', lambda m: '<attr %s/>' % re.sub(r'\s*format="[^"]*"', '', m.group(1))
                         if 'name="android:' in m.group(1) else m.group(0), new)
            new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', new)
        else:
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            open(f, 'w', encoding='utf-8').write(new)


def unpack_aars():
    res_dirs, libs = [], []
    for aar in sorted(glob.glob(os.path.join(aar_dir, '*.aar'))):
        name = os.path.basename(aar)[:-4]
        dest = os.path.join(target, 'aar', name)
        if not os.path.exists(os.path.join(dest, '.done')):
            shutil.rmtree(dest, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(dest)
            jars = [os.path.join(dest, 'classes.jar')] + glob.glob(os.path.join(dest, 'libs', '*.jar'))
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(classes)
            if os.path.isdir(os.path.join(dest, 'res')):
                fix_res(os.path.join(dest, 'res'))
            open(os.path.join(dest, '.done'), 'w').close()
        if os.path.isdir(os.path.join(dest, 'res')) and os.listdir(os.path.join(dest, 'res')):
            res_dirs.append(os.path.join(dest, 'res'))
        manifest = open(os.path.join(dest, 'AndroidManifest.xml'), encoding='utf-8').read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        if os.path.exists(os.path.join(dest, 'R.txt')):
            libs.append((package, os.path.join(dest, 'R.txt')))
    runtime = {os.path.basename(a) for a in glob.glob(os.path.join(aar_dir, '*.aar'))}
    for aar in glob.glob(os.path.join(aar_dir + '-test', '*.aar')):  # test-only AARs: classes only
        if os.path.basename(aar) not in runtime:
            with zipfile.ZipFile(aar) as z, z.open('classes.jar') as jar:
                with zipfile.ZipFile(jar) as classes_jar:
                    classes_jar.extractall(os.path.join(target, 'test-classes'))
    for d in (aar_dir, aar_dir + '-test'):
        shutil.rmtree(d, ignore_errors=True)  # copy-dependencies never removes stale versions
    return res_dirs, libs


def framework_stub():
    stub = os.path.join(target, 'android-stub.apk')
    if os.path.exists(stub):
        return stub
    have = set(re.findall(r'android:\^?(\w+?)(?:-private)?/([\w.]+):',
                          run(['aapt', 'dump', 'resources', framework])))
    kinds = ['attr', 'id', 'style', 'string', 'dimen', 'color', 'drawable', 'integer', 'bool']
    out = run(['javap', '-constants', '-cp', android_all] + ['android.R$' + k for k in kinds])
    kind, public, values = None, [], []
    for line in out.splitlines():
        m = re.search(r'class android\.R\$(\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r'public static final int (\w+) = (-?\d+);', line)
        if not m:
            continue
        name = m.group(1).replace('_', '.') if kind == 'style' else m.group(1)
        if (kind, name) in have:
            continue
        public.append('<public type="%s" name="%s" id="0x%08x"/>' % (kind, name, int(m.group(2)) & 0xffffffff))
        values.append({
            'attr': '<attr name="%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>',
            'id': '<item type="id" name="%s"/>', 'style': '<style name="%s"/>',
            'string': '<string name="%s">x</string>', 'dimen': '<dimen name="%s">0dp</dimen>',
            'color': '<color name="%s">#000000</color>', 'drawable': '<drawable name="%s">#00000000</drawable>',
            'integer': '<integer name="%s">0</integer>', 'bool': '<bool name="%s">false</bool>'}[kind] % name)
    work = os.path.join(target, 'android-stub')
    os.makedirs(os.path.join(work, 'res', 'values'), exist_ok=True)
    open(os.path.join(work, 'AndroidManifest.xml'), 'w').write('<manifest package="android"/>\n')
    open(os.path.join(work, 'res', 'values', 'public.xml'), 'w').write(
        '<resources>\n%s\n%s\n</resources>\n' % ('\n'.join(values), '\n'.join(public)))
    run(['aapt', 'package', '-f', '-x', '-M', os.path.join(work, 'AndroidManifest.xml'),
         '-S', os.path.join(work, 'res'), '-I', framework, '-F', stub])
    return stub


def library_r(libs):
    ids = {}
    for line in open(os.path.join(target, 'R.txt')):
        parts = line.split(' ', 3)
        ids[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    app_package = re.search(r'package="([^"]+)"', open(os.path.join(base, 'src/main/AndroidManifest.xml')).read()).group(1)
    for package, rtxt in libs:
        if package == app_package:
            continue
        kinds = {}
        for line in open(rtxt):
            parts = line.split(' ', 3)
            if len(parts) == 4 and (parts[1], parts[2]) in ids:
                kinds.setdefault(parts[1], []).append(parts[2])
        body = []
        for kind, names in kinds.items():
            body.append('  public static final class %s {' % kind)
            for n in sorted(set(names)):
                jtype, value = ids[(kind, n)]
                body.append('    public static %s %s = %s;' % (jtype, n, value.replace('{', 'new int[]{') if jtype == 'int[]' else value))
            body.append('  }')
        path = os.path.join(gen, *package.split('.'), 'R.java')
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, 'w').write('package %s;\n\npublic final class R {\n%s\n}\n' % (package, '\n'.join(body)))


def newest(paths):
    return max((os.path.getmtime(os.path.join(r, f)) for p in paths for r, _, fs in os.walk(p) for f in fs), default=0)




WIDGET_PACKAGES = {'View': 'android.view', 'ViewGroup': 'android.view', 'ViewStub': 'android.view',
                   'SurfaceView': 'android.view', 'TextureView': 'android.view', 'WebView': 'android.webkit'}


def pascal(name):
    return ''.join(p[:1].upper() + p[1:] for p in name.split('_'))


def camel(name):
    p = pascal(name)
    return p[:1].lower() + p[1:]


def view_bindings():
    """Writes one ViewBinding class per layout into package databinding, as the Android build does:
    class = layout name in PascalCase + Binding, a field per view with an id (an <include> with an
    id gives the included layout's binding), static inflate/bind and getRoot()."""
    import xml.etree.ElementTree as ET
    android = '{http://schemas.android.com/apk/res/android}'
    layouts = {os.path.basename(f)[:-4]: f for f in sorted(glob.glob(os.path.join(app_res, 'layout*', '*.xml')))
               if os.path.basename(os.path.dirname(f)) == 'layout'}
    out_dir = os.path.join(gen, 'databinding')
    os.makedirs(out_dir, exist_ok=True)

    def jtype(tag):
        if tag in ('include', 'merge', 'fragment', 'FragmentContainerView'):
            return 'android.view.View'
        if '.' in tag:
            return tag
        return '%s.%s' % (WIDGET_PACKAGES.get(tag, 'android.widget'), tag)

    for name, path in layouts.items():
        root = ET.parse(path).getroot()
        cls = pascal(name) + 'Binding'
        fields, binds = [], []
        for el in root.iter():
            vid = el.get(android + 'id', '')
            if not vid.startswith('@+id/') and not vid.startswith('@id/'):
                continue
            rid = vid.split('/', 1)[1]
            field = camel(rid)
            if el.tag == 'include' and el.get('layout', '').startswith('@layout/') \
                    and el.get('layout')[8:] in layouts:
                t = pascal(el.get('layout')[8:]) + 'Binding'
                binds.append('    %s = %s.bind(root.findViewById(tj.humo.transfer.R.id.%s));' % (field, t, rid))
            else:
                t = jtype(el.tag)
                binds.append('    %s = root.findViewById(tj.humo.transfer.R.id.%s);' % (field, rid))
            fields.append('  public final %s %s;' % (t, field))
        root_type = jtype(root.tag)
        if root.tag == 'merge':
            continue
        src = '''// Generated by build/android_res.py from res/layout/%(name)s.xml
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class %(cls)s implements androidx.viewbinding.ViewBinding {
  private final %(root)s rootView;
%(fields)s

  private %(cls)s(%(root)s root) {
    rootView = root;
%(binds)s
  }

  @Override
  public %(root)s getRoot() {
    return rootView;
  }

  public static %(cls)s inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static %(cls)s inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(tj.humo.transfer.R.layout.%(name)s, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static %(cls)s bind(View view) {
    return new %(cls)s((%(root)s) view);
  }
}
''' % dict(name=name, cls=cls, root=root_type, fields='\n'.join(fields), binds='\n'.join(binds))
        open(os.path.join(out_dir, cls + '.java'), 'w').write(src)


res_dirs, libs = unpack_aars()
stub = framework_stub()
manifest = os.path.join(base, 'src/main/AndroidManifest.xml')
apk = os.path.join(target, 'resources.ap_')
app_res = os.path.join(base, 'src/main/res')
if not os.path.exists(apk) or max(newest([app_res]), os.path.getmtime(manifest)) > os.path.getmtime(apk) \
        or not os.path.isdir(gen):
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
           '-I', stub, '-I', framework, '-S', app_res]
    for r in res_dirs:
        cmd += ['-S', r]
    run(cmd + ['--output-text-symbols', target, '-J', gen, '-F', apk])
    # aapt 10 numbers attrs in the order it meets them; the Android build numbers them by name,
    # and code reads styleables (Material's TextInputLayout) by that position: fix the ids, again.
    attrs = sorted(l.split()[2] for l in open(os.path.join(target, 'R.txt')) if l.startswith('int attr '))
    type_id = next(l.split()[3][:6] for l in open(os.path.join(target, 'R.txt')) if l.startswith('int attr '))
    ids_res = os.path.join(target, 'res-attr-ids')
    os.makedirs(os.path.join(ids_res, 'values'), exist_ok=True)
    open(os.path.join(ids_res, 'values', 'public.xml'), 'w').write('<resources>\n%s\n</resources>\n' % '\n'.join(
        '<public type="attr" name="%s" id="%s%04x"/>' % (a, type_id, i) for i, a in enumerate(attrs)))
    shutil.rmtree(gen)
    os.makedirs(gen)
    cmd = cmd[:cmd.index('-S')] + ['-S', ids_res] + cmd[cmd.index('-S'):]
    run(cmd + ['--output-text-symbols', target, '-J', gen, '-F', apk])
    library_r(libs)
if not os.path.isdir(os.path.join(gen, 'databinding')):
    view_bindings()
