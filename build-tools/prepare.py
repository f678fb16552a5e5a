#!/usr/bin/env python3
"""Makes the Maven build able to use Android AARs, then lists them for aapt.

Maven puts no AAR on a class path. This script
1. installs a build extension (only META-INF/plexus/components.xml) that maps type aar to a jar;
2. resolves the project; each artifact Maven cannot find as a jar is fetched as an .aar,
   unpacked next to it in the local repository, and its classes.jar + libs/*.jar merged into A-V.jar;
3. writes target/aars.txt: the unpacked folder of every AAR on the test class path (for aapt).
Rerun it when the pom's dependencies change; it is quick when nothing is missing.
"""
import os, re, shutil, subprocess, sys, tempfile, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
REPO = os.path.expanduser('~/.m2/repository')
MVN = ['mvn', '-B', '-q']

HANDLER = '''<component-set><components><component>
<role>org.apache.maven.artifact.handler.ArtifactHandler</role><role-hint>aar</role-hint>
<implementation>org.apache.maven.artifact.handler.DefaultArtifactHandler</implementation>
<configuration><type>aar</type><extension>jar</extension><packaging>aar</packaging>
<language>java</language><addedToClasspath>true</addedToClasspath></configuration>
</component></components></component-set>'''


def art_dir(g, a, v):
    return os.path.join(REPO, *g.split('.'), a, v)


def install_handler():
    d = art_dir('local.build', 'aar-handler', '1.0')
    os.makedirs(d, exist_ok=True)
    with zipfile.ZipFile(os.path.join(d, 'aar-handler-1.0.jar'), 'w') as z:
        z.writestr('META-INF/plexus/components.xml', HANDLER)
    with open(os.path.join(d, 'aar-handler-1.0.pom'), 'w') as f:
        f.write('<project><modelVersion>4.0.0</modelVersion><groupId>local.build</groupId>'
                '<artifactId>aar-handler</artifactId><version>1.0</version></project>\n')
    mark_local(d, 'aar-handler-1.0.jar', 'aar-handler-1.0.pom')


def mark_local(d, *names):
    path = os.path.join(d, '_remote.repositories')
    lines = open(path).read().splitlines() if os.path.exists(path) else []
    for n in names:
        if f'{n}>=' not in lines:
            lines.append(f'{n}>=')
    with open(path, 'w') as f:
        f.write('\n'.join(lines) + '\n')


def missing_jars():
    out = subprocess.run(MVN[:2] + ['dependency:resolve', '-f', os.path.join(ROOT, 'pom.xml')],
                         capture_output=True, text=True).stdout
    # the missing artifacts follow the project's own coordinates ('could not be resolved: a, b',
    # 'Could not find artifact a', 'a was not found in')
    m = re.search(r'could not be resolved|Could not resolve dependencies for project \S+:', out)
    found = set(re.findall(r'([\w.\-]+):([\w.\-]+):(?:jar|aar):([\w.\-]+)', out[m.end():])) if m else set()
    if not found and 'BUILD FAILURE' in out:
        sys.stdout.write(out[-4000:])
        sys.exit('prepare: dependency resolution failed')
    return found


def fetch_aars(arts):
    tmp = tempfile.mkdtemp()
    deps = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                   f'<type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
                   f'</exclusion></exclusions></dependency>' for g, a, v in sorted(arts))
    with open(os.path.join(tmp, 'pom.xml'), 'w') as f:
        f.write('<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>fetch</artifactId>'
                f'<version>1</version><dependencies>{deps}</dependencies></project>')
    subprocess.run(MVN + ['dependency:resolve', '-f', os.path.join(tmp, 'pom.xml')], check=True)
    shutil.rmtree(tmp)
    for g, a, v in arts:
        d = art_dir(g, a, v)
        aar = os.path.join(d, f'{a}-{v}.aar')
        unpacked = os.path.join(d, f'{a}-{v}-aar')
        shutil.rmtree(unpacked, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(unpacked)
        parts = [os.path.join(unpacked, 'classes.jar')]
        libs = os.path.join(unpacked, 'libs')
        if os.path.isdir(libs):
            parts += [os.path.join(libs, n) for n in sorted(os.listdir(libs)) if n.endswith('.jar')]
        seen = set()
        with zipfile.ZipFile(os.path.join(d, f'{a}-{v}.jar'), 'w', zipfile.ZIP_DEFLATED) as out:
            for p in parts:
                if not os.path.exists(p):
                    continue
                with zipfile.ZipFile(p) as z:
                    for info in z.infolist():
                        if info.filename not in seen and not info.filename.endswith('/'):
                            seen.add(info.filename)
                            out.writestr(info, z.read(info.filename))
            if not seen:
                out.writestr('META-INF/MANIFEST.MF', 'Manifest-Version: 1.0\n')
        mark_local(d, f'{a}-{v}.jar')


def list_aars():
    os.makedirs(os.path.join(ROOT, 'target'), exist_ok=True)
    cp_file = os.path.join(ROOT, 'target', 'classpath.txt')
    subprocess.run(MVN + ['dependency:build-classpath', '-Dmdep.includeScope=test', f'-Dmdep.outputFile={cp_file}',
                          '-f', os.path.join(ROOT, 'pom.xml')], check=True)
    aars = []
    for jar in open(cp_file).read().strip().split(os.pathsep):
        unpacked = jar[:-4] + '-aar'
        if os.path.isdir(unpacked):
            aars.append(unpacked)
    with open(os.path.join(ROOT, 'target', 'aars.txt'), 'w') as f:
        f.write('\n'.join(aars) + '\n')
    print(f'prepare: {len(aars)} AARs on the class path')


if __name__ == '__main__':
    install_handler()
    for _ in range(6):
        arts = missing_jars()
        if not arts:
            break
        print(f'prepare: fetching {len(arts)} AARs')
        fetch_aars(arts)
    else:
        sys.exit('prepare: AARs still missing')
    list_aars()
